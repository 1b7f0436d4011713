package se.garlelin.gameplan;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by tapping the widget image in "sync" mode. It refreshes one widget's player through
 * WidgetSyncTask.
 */
public class GamePlanWidgetProvider$WidgetService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		String playerId = intent.getStringExtra("playerId");
		Context context = getApplicationContext();
		String action = intent == null ? null : intent.getAction();
		
		// A prefix match, because the widget id is appended to this action. START_NOT_STICKY means
		// the service is not restarted after being killed.
		if (action != null && action.startsWith("se.sampledev.gameplan.WIDGET_REFRESH")) {
			// Start refreshing one player
			new WidgetSyncTask(this, context, AppWidgetManager.getInstance(context), appWidgetId, playerId).execute();
		}
		return START_NOT_STICKY;
	}

}
