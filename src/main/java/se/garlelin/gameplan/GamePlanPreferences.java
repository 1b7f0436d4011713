/*
 * Shows the preference screen defined in R.xml.preferences. onCreate records the auto-sync flag
 * and interval, and onPause compares them with the stored values to reschedule sync only when one
 * has changed. On every pause it also reschedules reminders for fixtures in the PlayerListAdapter
 * instance that have one, and it asks for a widget update. Two preferences respond to clicks: one
 * opens the remote notifier in the market or its web page, and the other broadcasts a test
 * notification.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.List;

public class GamePlanPreferences extends SherlockPreferenceActivity implements Preference.OnPreferenceClickListener {

	/**
	 * Snapshot taken in onCreate and compared in onPause to detect a change.
	 */
	private boolean autoSyncEnabled;
	private int syncInterval;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Actionbar
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar may return null, and then the action bar setup is skipped.
		if (actionBar != null) {
		    actionBar.setDisplayHomeAsUpEnabled(true);
		    actionBar.setTitle("");
		    actionBar.setIcon(R.drawable.ic_sysbar_quicksettings);
		}
		// Actionbar done
		
		super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        
        Preference remoteNotifierHelp = findPreference("remote_notifier_help");
        Preference testNotification = findPreference("notification_test");
        // Both keys must exist in R.xml.preferences, otherwise findPreference returns null and
        // these calls throw.
        testNotification.setOnPreferenceClickListener(this);
        remoteNotifierHelp.setOnPreferenceClickListener(this);
        
        SharedPreferences prefs = PreferenceManager
        		.getDefaultSharedPreferences(this);
        
        autoSyncEnabled = prefs.getBoolean("enable_autosync", true);
		// The defaults match the ones in onPause, so an unset preference never looks changed. A
		// stored value that is not a number makes parseInt throw.
		String syncIntervalPref = prefs.getString("sync_interval", "240");
		syncInterval = Integer.parseInt(syncIntervalPref);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean enableAutoSync = prefs.getBoolean("enable_autosync", true);
		String syncIntervalPref = prefs.getString("sync_interval", "240");
		int newInterval = Integer.parseInt(syncIntervalPref);
		// For example, changing the interval from 240 to 60 reschedules once. The snapshot is then
		// updated, so a later pause without changes does not reschedule again.
		if (enableAutoSync != autoSyncEnabled || newInterval != syncInterval) {
			StartupReceiver.scheduleAutoSync(this);
			autoSyncEnabled = enableAutoSync;
			syncInterval = newInterval;
		}
		
		// Runs on every pause whatever changed: it reschedules the fixtures' reminders
		// and refreshes widgets.
		PlayerListAdapter myListAdapter = PlayerListAdapter.getInstance(this);
        // Unchecked cast: the adapter's items are assumed to be Fixture objects.
        List<Fixture> results = (List<Fixture>) myListAdapter.getItems();
        for (Fixture fixture : results) {
            if (fixture.hasReminder()) {
                NotificationHandler.scheduleGameNotification(fixture, this);
            }
        }
		
		AutoSyncService.sendWidgetUpdate(this);		
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if ("remote_notifier_help".equals(key)) {
			// Remote notifier help clicked
			PackageManager pm = getPackageManager();
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=org.damazio.notifier"));
			// Checks whether any activity can handle the market URI; if none can, the project's
			// web page is opened instead.
			List<ResolveInfo> marketApps = pm.queryIntentActivities(marketIntent,
					PackageManager.MATCH_DEFAULT_ONLY);
			boolean marketAvailable = (marketApps != null && !marketApps
					.isEmpty());

			String url = (marketAvailable) ? "market://details?id=org.damazio.notifier"
					: "http://code.google.com/p/android-notifier/";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			
			return true;
		} else if ("notification_test".equals(key)) {
			// An explicit intent to NotificationHandler with fixed sample values; isTest marks it
			// as a test notification.
			Intent intent2 = new Intent(this, NotificationHandler.class);

			intent2.setAction("se.example.gameplan.GAME_NOTIFICATION_test_notification");
			intent2.putExtra("player_url", "/sweden/0000/test-player");
			String userPlayerId = ("0000");
			intent2.putExtra("player_id", userPlayerId);
			intent2.putExtra("isTest", true);
			intent2.putExtra("player_date", "June 6, 2011 6:00:00 PM GMT");
			intent2.putExtra("player_name", "GamePlan");
			intent2.putExtra("competition", "Android soccer league");
			intent2.putExtra("player_game", "Team1 vs Team2");
			this.sendBroadcast(intent2);
			
			// The shared tracker may not exist yet, so tracking is skipped when it is null.
			GoogleAnalyticsTracker tracker = GamePlanView.getTracker();
			if (tracker != null) {
				tracker.trackPageView("TestNotification");
			}
			return true;
        }
		// Other keys return false, leaving the default click handling in place.
		return false;
	}
}
