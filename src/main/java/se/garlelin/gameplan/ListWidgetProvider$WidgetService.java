/*
 * Handles widget refresh taps. For an action that starts with the refresh prefix, it runs a
 * `ListWidgetUpdateTask` for the widget id found in the extras; -1 stands for a missing id. With
 * no action at all, the service stops itself.
 */
package se.garlelin.gameplan;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class ListWidgetProvider$WidgetService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
            return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		String playerId  = intent.getStringExtra("playerId");

		final Context context = getApplicationContext();
        final String action = intent == null ? null : intent.getAction();
        if (action == null) {
        	stopSelf();
        } else if (action.startsWith("se.example.gameplan.LIST_WIDGET_REFRESH")) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				(new ListWidgetUpdateTask(this,context,appWidgetManager,appWidgetId)).execute();
        }
        
        // Don't restart the service if it is killed
        return START_NOT_STICKY;
      }
}
