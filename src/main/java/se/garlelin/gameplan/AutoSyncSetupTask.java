package se.garlelin.gameplan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.List;

/**
 * Sets up the auto sync alarm and schedules or cancels the game
 * notifications of the stored players.
 */
final class AutoSyncSetupTask extends AsyncTask<Void, Void, Void> {
	/**
	 * The intent receiver.
	 */
	final StartupReceiver receiver;

	/**
	 * The context.
	 */
	private Context context;
	
	/**
	 * Constructor, sets member fields.
	 */
	public AutoSyncSetupTask(final StartupReceiver receiver, final Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// Not used
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
		// Not used
	}

	@Override
	protected void onPostExecute(Void result) {
		// Not used
	}

	@Override
	protected Void doInBackground(Void... args) {
        try {
        	// Set up the background service if it's not already running...
        	Intent i = new Intent(context, AutoSyncService.class);
        	// FLAG_NO_CREATE returns null when no matching PendingIntent exists. The alarm is set
        	// or cancelled only then, so while one exists, changed settings are not applied here.
        	PendingIntent pi = PendingIntent.getService(context, 0, i,
        			PendingIntent.FLAG_NO_CREATE);
        	if (pi == null) {
        		// Create the pending intent for the alarm
        		i = new Intent(context, AutoSyncService.class);
        		pi = PendingIntent.getService(context, 0, i,
        				PendingIntent.FLAG_UPDATE_CURRENT);

        		// Set repeating alarm
        		SharedPreferences preferences = PreferenceManager
        				.getDefaultSharedPreferences(context);
        		boolean enabled = preferences.getBoolean("enable_autosync", true);
        		// The interval is stored as a string of minutes. The default 240 gives 240 * 60 *
        		// 1000 = 14,400,000 ms. This int product overflows above 35,791 minutes.
        		int minutes = Integer.parseInt(preferences.getString("sync_interval", "240"));
        		// Find the AlarmManager service
        		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        		if (!enabled)
        		{
        			// Cancels any alarm still registered for this PendingIntent.
        			alarm.cancel(pi); // Cancel any alarms still active
        		}
        		else
        		{
        			// Set the alarm
        			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
        					SystemClock.elapsedRealtime() + minutes * 60 * 1000,
        					minutes * 60 * 1000, pi);
        		}
        	}
        }
        catch (Exception e) {
        	// Ignore
        }
        // This runs even if the alarm setup failed (e.g. a non-numeric interval), so notifications
        // are still scheduled.
        try {
        	PlayerListAdapter ds = PlayerListAdapter.getInstance(context);
        	List<Fixture> players = ds.getItems();
        	if ((players == null) || players.isEmpty()) {
        		ImageLoader.getInstance(ds).loadPlayers();
        		players = ds.getItems();
        	}
        	// Players with a reminder get a game notification scheduled. Others have theirs
        	// cancelled.
        	if ((players != null) && !players.isEmpty())
        		for (final Fixture p : players)
        			if (p.hasReminder())
        				NotificationHandler.scheduleGameNotification(p, context);
        			else
        				NotificationHandler.cancelGameNotification(p, context);
        }
        catch (Exception e) {
        	// Ignore
        }
        return null;
	}
}
