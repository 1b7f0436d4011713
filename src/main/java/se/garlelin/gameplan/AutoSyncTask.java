package se.garlelin.gameplan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** A background task implementation to run the actual match data refresh 
 * inside a {@link android.app.Service}
 */
final class AutoSyncTask extends AsyncTask {
	PlayerListAdapter dataStore;
	List items;
	final AutoSyncService service;
	
	/**
	 * Create a new AutoSyncTask connected to a surrounding {@link android.app.Service}
	 * @param service the service running this task
	 */
	public AutoSyncTask(AutoSyncService service) {
		super();
		this.service = service;
	}
	
	/**
	 * Refreshes each fixture, or only the visible ones when sync_filtered_only is set, then saves
	 * them, broadcasts PLAYERS_SYNCED and records last_update. Returns at once when the service
	 * does not allow autosync.
	 */
	private Void runSync(){
		if (!service.isAutoSyncAllowed()){
			return null;
		}
		dataStore = PlayerListAdapter.getInstance(service);
		ImageLoader storage = ImageLoader.getInstance(dataStore);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dataStore.getContext());
		String targetLocale = prefs.getString("edition", "default");
		// A non-default edition must have the form language_COUNTRY; both parts of the split are
		// used to build the Locale.
		if (!"default".equals(targetLocale)
				&& !Locale.getDefault().toString()
						.equalsIgnoreCase(targetLocale)) {
			String[] splitLocale = targetLocale.split("_");
			Locale newLocale = new Locale(splitLocale[0], splitLocale[1]);
			Locale.setDefault(newLocale);
			Configuration config = new Configuration();
			config.locale = newLocale; 
			service.getBaseContext().getResources().updateConfiguration(config, service.getBaseContext().getResources().getDisplayMetrics());
		} else if ("default".equals(targetLocale)) {
			// Get the systemwide locale
			Locale systemLocale = Resources.getSystem().getConfiguration().locale;
			// With "default" the app locale goes back to the system one, so an earlier edition
			// choice does not persist.
			if (!Locale.getDefault().toString().equalsIgnoreCase(systemLocale.toString())){
				Locale.setDefault(systemLocale);
				Configuration config = new Configuration();
				config.locale = systemLocale; 
				service.getBaseContext().getResources().updateConfiguration(config, service.getBaseContext().getResources().getDisplayMetrics());
			}
		}
		boolean filteredOnly = prefs.getBoolean("sync_filtered_only", false);
		items = dataStore.getItems();
		if (items == null || items.size() == 0){
			// No players loaded - get from disk first
			storage.loadPlayers();
			items = dataStore.getItems();
		}
		if (filteredOnly){
			items = dataStore.getVisibleItems();
		}
		try{
			for (Iterator iter = items.iterator(); iter.hasNext(); ){
				Fixture f = (Fixture) iter.next();
				// Section headers carry no match and are skipped.
				if (f.isSectionHeader()){
					continue;
				}
				// refreshDone is false while each fixture is refreshed and true between
				// fixtures; the finally block sets it true again even when the loop ends early. A
				// new IdleServiceStopRunnable thread starts for each fixture.
				synchronized (service) {
					service.refreshDone = false;
				}
				service.idleStopThread = new Thread(new IdleServiceStopRunnable(this));
				service.idleStopThread.start();
				GoalScraper.refreshMatch(f, false, dataStore
							.getContext(), false, false, false);
				synchronized (service) {
					service.refreshDone = true;
				}
			}
		}
		catch (ConcurrentModificationException cme){
			// A concurrent change to the list ends the loop; fixtures refreshed so far are still
			// saved below.
			Log.e("GamePlan", cme.getMessage(), cme);
		}
		finally{
			synchronized (service) {
				service.refreshDone = true;
			}
		}
		// An empty list is not saved, broadcast or timestamped, so StartupReceiver keeps comparing
		// against the older last_update.
		if (!items.isEmpty()){
			storage.savePlayers();
			// Announce that the players have been synced
			Intent sendIntent = new Intent("se.example.gameplan.PLAYERS_SYNCED");
			service.sendBroadcast(sendIntent);
			// Update shared preferences with last update time
			SharedPreferences autoSyncStatus = service.getSharedPreferences("auto_sync_status", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = autoSyncStatus.edit();
			editor.putLong("last_update", System.currentTimeMillis());
			editor.commit();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return runSync();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the main thread after the sync; the widget is updated and the service stops,
		// even when the sync was skipped.
		AutoSyncService.sendListWidgetUpdate(service);
		service.stopSelf();
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
	}
}
