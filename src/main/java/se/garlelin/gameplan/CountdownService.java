/*
 * Sends a COUNTDOWN broadcast once a minute: scheduleCountdown sets a repeating alarm that starts
 * this service, which broadcasts from onCreate and stops itself, and cancelCountdown removes that
 * alarm.
 */
package se.garlelin.gameplan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;

public class CountdownService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sendBroadcast(new Intent("se.example.gameplan.COUNTDOWN"));
        // Stopping right after the broadcast means the next alarm creates the service anew, so
        // onCreate runs again.
        stopSelf();
    }
    
    // Repeats every minute, starting at the current whole minute
    static void scheduleCountdown(Context ctx) {
        Intent i = new Intent(ctx, CountdownService.class);
        
        PendingIntent pendingIntent = PendingIntent.getService(ctx,
			0 /* no requestCode */, i, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = ((AlarmManager)ctx.getSystemService(ALARM_SERVICE));
		
		// The start is rounded down to the whole minute, for example 125,000 ms becomes 120,000
		// ms; RTC alarms do not wake a sleeping device.
		alarmManager.setRepeating(AlarmManager.RTC, (System.currentTimeMillis()/DateUtils.MINUTE_IN_MILLIS) * DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS, pendingIntent);
    }
    
    static void cancelCountdown(Context ctx) {
        Intent i = new Intent(ctx, CountdownService.class);

        // An equal Intent and request code 0 find the same PendingIntent that scheduleCountdown
        // registered, which is what cancel needs to match.
        PendingIntent pendingIntent = PendingIntent.getService(ctx,
			0 /* no requestCode */, i, 0);
		AlarmManager alarmManager = ((AlarmManager)ctx.getSystemService(ALARM_SERVICE));
		alarmManager.cancel(pendingIntent);
    }
}
