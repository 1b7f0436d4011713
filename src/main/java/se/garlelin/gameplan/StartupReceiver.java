package se.garlelin.gameplan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

/** 
 * Broadcast receiver for automatically scheduling the match data update service on device startup.
 * Listens on the network change action and runs the AutoSyncService when the autosync interval
 * has passed since the last update.
 */
public class StartupReceiver extends BroadcastReceiver {
	
	/**
	 * Do the actual scheduling, surrounded by a try-catch for android-specific errors
	 * @param context The Context
	 */
	public static void scheduleAutoSync(Context context){
        // Create pending intent of the alarm
        try{
        	// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call,
        	// so scheduling again replaces the one alarm instead of adding a second, and cancel
        	// reaches it.
        	PendingIntent pendingIntent = PendingIntent
        			.getService(context, 0, new Intent(context,
        					AutoSyncService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
    		boolean enableAutosync = p.getBoolean("enable_autosync", true);
    		String interval = p.getString("sync_interval", "240");
    		// sync_interval is stored as a string of minutes; the default "240" gives 240 * 60 *
    		// 1000 = 14,400,000 ms, or four hours. A non-numeric value throws here, before any
    		// alarm is set or cancelled.
    		int minutes = Integer.parseInt(interval);
    		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    		if (!enableAutosync){
        		am.cancel(pendingIntent);
    		}
    		else {
        		// The first run comes one interval from now and then repeats every interval,
        		// counted from boot and waking the device.
        		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
        				SystemClock.elapsedRealtime() + minutes * 60 * 1000,
        				minutes * 60 * 1000, pendingIntent);    			
    		}
        }
        catch(Exception e){
        	
        }
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		// Scheduling runs for every broadcast received, not only connectivity changes.
		AutoSyncSetupTask task = new AutoSyncSetupTask(this, context);
		task.execute();
		// Check for connection changes
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
			boolean enableAutosync = p.getBoolean("enable_autosync", true);
			if (enableAutosync){
				String interval = p.getString("sync_interval", "240");
				int intervalMillis = Integer.parseInt(interval) * 60 * 1000;
				SharedPreferences autoSyncStatus = context.getSharedPreferences("auto_sync_status", Context.MODE_PRIVATE);
				// A missing last_update defaults to now, so no sync starts here until an autosync
				// has recorded a time.
				long lastUpdate = autoSyncStatus.getLong("last_update", System.currentTimeMillis());
				if (System.currentTimeMillis() - lastUpdate > intervalMillis){
					// If time since last update is greater than the autosync interval, run an autosync
					context.startService(new Intent(context, AutoSyncService.class));
				}
			}
		}
	}

}
