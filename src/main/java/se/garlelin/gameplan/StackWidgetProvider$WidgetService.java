package se.garlelin.gameplan;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the widget's refresh button. It runs StackWidgetUpdateTask only for actions that begin
 * with WIDGET_REFRESH.
 */
public class StackWidgetProvider$WidgetService extends Service {
    
    @Override
    public IBinder onBind(Intent intent) {
            return null;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
            // A restart after the process was killed brings no intent, so nothing to refresh.
            if (intent == null) {
                    return;
            }
            // -1 when the extra is missing. The value is passed to the task unchanged.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            String playerId = intent.getStringExtra("playerId");
            Context context = getApplicationContext();
            String action = intent.getAction();
            // Matched by prefix because each widget appends its id to the action.
            if(action != null && action.startsWith(StackWidgetProvider.WIDGET_REFRESH)) {
				StackWidgetUpdateTask task = new StackWidgetUpdateTask(this, context, 
						AppWidgetManager.getInstance(context), appWidgetId);
				task.execute();
            }
    }

}
