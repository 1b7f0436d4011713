/*
 * Keeps a repeating alarm that starts this service, and the service does nothing but send an
 * in-app sync broadcast and stop itself. `scheduleSync` reads the sync preferences. When sync is
 * off, it hands over to `cancelSync`. Both methods build the same intent, with the same action and
 * request code 0, so the cancel matches the `PendingIntent` the alarm holds.
 */
package se.garlelin.gameplan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class InAppSyncService extends Service {

	static void scheduleSync(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean enableSync = prefs.getBoolean("enable_appsync", true);
		if (!enableSync) {
			cancelSync(context);
		} else {
			// The preference holds seconds, so the default "120" becomes 120000 ms. A string that
			// is not a number throws `NumberFormatException` here.
			final int interval = 1000 * Integer.parseInt(prefs.getString("appsync_interval", "120"));
			final Intent intent = new Intent(context, InAppSyncService.class);
			intent.setAction("se.example.gameplan.IN_APP_SYNC");
			final PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// `RTC` alarms do not wake the device. The first one fires one interval from now and
			// then repeats at that interval.
			alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pi);
		}
	}

	static void cancelSync(Context context) {
		final Intent intent = new Intent(context, InAppSyncService.class);
		intent.setAction("se.example.gameplan.IN_APP_SYNC");
		// Flags 0 are enough here because the lookup only has to match the intent used in
		// `scheduleSync`.
		final PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pi);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
  
	@Override
	public void onCreate() {
	    super.onCreate();
	    // The receivers of this broadcast do the sync work. `stopSelf` then ends the service at
	    // once.
	    sendBroadcast(new Intent("se.example.gameplan.IN_APP_SYNC"));
	    stopSelf();
	}

}
