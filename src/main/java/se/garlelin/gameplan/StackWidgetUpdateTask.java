package se.garlelin.gameplan;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A task to update players (status, score, etc.) and dismiss the progress bar
 * on the widget.
 */
public final class StackWidgetUpdateTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * The service (used to stop the service).
	 */
	final StackWidgetProvider$WidgetService service;

	private int appWidgetId;

	private Context context;

	private AppWidgetManager appWidgetManager;

	GoogleAnalyticsTracker tracker;

	/**
	 * Constructor, keeps a reference to the parent service. The service reference is used to stop the service after the update process.
	 */
	public StackWidgetUpdateTask(final StackWidgetProvider$WidgetService service,
			final Context context, final AppWidgetManager appWidgetManager,
			final int appWidgetId) {
		this.service = service;
		this.context = context;
		this.appWidgetManager = appWidgetManager;
		this.appWidgetId = appWidgetId;
	}

	/**
	 * Loads players from the database and updates the playing games first,
	 * then the others.
	 * 
	 * @return true if the updating process succeeded; false otherwise
	 */
	private Boolean updatePlayers() {
		// A new tracking session starts for each update. The product version is "N/A" when package
		// info cannot be read.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.setSampleRate(100);
		try {
			String currentVersion = service.getPackageManager().getPackageInfo(
					service.getPackageName(), 0).versionName;
			tracker.setProductVersion("GamePlan", currentVersion);
		}
		catch (final PackageManager.NameNotFoundException e) {
			tracker.setProductVersion("GamePlan", "N/A");
		}
		tracker.startNewSession("UA-XXXXXXXX-X", 20, context);
		tracker.trackPageView("/UpdateStackWidget");
		// Try loading the last used language from the preferences
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An edition other than "default" must have the form "language_COUNTRY", e.g. "sv_SE"
		// gives language "sv" and country "SE". It needs at least one underscore.
		final String edition = preferences.getString("edition", "default");
		if (!"default".equals(edition)) {
			// We got an edition from the settings...
			if (!Locale.getDefault().toString().equalsIgnoreCase(edition)) {
				// We need to update the language
				final String editionLanguage = edition.split("_")[0];
				final String editionCountry = edition.split("_")[1];
				final Locale editionLocale = new Locale(editionLanguage,
						editionCountry);
				Locale.setDefault(editionLocale);
				final Configuration configuration = new Configuration();
				configuration.locale = editionLocale;
				// Both the process default locale and the service's resources are switched, so
				// strings loaded afterwards follow the edition.
				service.getBaseContext()
						.getResources()
						.updateConfiguration(
								configuration,
								service.getBaseContext().getResources()
										.getDisplayMetrics());
			}
		}
		else {
			// No edition was chosen => use the system language
			final Locale systemLocale = Resources.getSystem()
					.getConfiguration().locale;
			// This restores the system locale if an earlier edition changed the default.
			if (!Locale.getDefault().toString()
					.equalsIgnoreCase(systemLocale.toString())) {
				Locale.setDefault(systemLocale);
				final Configuration configuration = new Configuration();
				configuration.locale = systemLocale;
				service.getBaseContext()
						.getResources()
						.updateConfiguration(
								configuration,
								service.getBaseContext().getResources()
										.getDisplayMetrics());
			}
		}
		final PlayerListAdapter ds = PlayerListAdapter.getInstance(context);
		List<Fixture> players = ds.getItems();
		final ImageLoader imgLoader = ImageLoader.getInstance(ds);
		// Players are loaded only when the store is empty. They are then read back from the store.
		if ((players == null) || players.isEmpty()) {
			imgLoader.loadPlayers();
			players = ds.getItems();
		}
		boolean success = true;
		final List<Fixture> notPlaying = new ArrayList<Fixture>();
		// There are two passes. Playing and suspended games are refreshed first; all others are
		// collected into notPlaying for the second pass.
		for (final Fixture p : players) {
			if (p.isSectionHeader())
				continue;
			else if ("PLAYING".equals(p.getMatchState())
					|| "SUSPENDED".equals(p.getMatchState())) {
				// Playing games are updated first.
				// Have we updated already?
				if (DeviceUtils.hasEarlierDuplicate(players, p))
					success = true;
				else {
					success = GoalScraper.refreshMatch(p, false, context,
							false, false, false);
					DeviceUtils.propagatePlayerUpdates(ds.getContext(), p,
							ds.getItems());
				}
				// Update the widget data
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
						R.id.widgetStack);
			}
			else
				notPlaying.add(p);
			// The first failed refresh ends the update at once. Nothing is saved.
			if (!success)
				return Boolean.FALSE;
		}
		for (final Fixture player : notPlaying)
			if (!player.isSectionHeader()) {
				// In the second pass, duplicates are checked only within notPlaying.
				if (DeviceUtils.hasEarlierDuplicate(notPlaying, player))
					success = true;
				else {
					success = GoalScraper.refreshMatch(player, false, context,
							false, false, false);
					DeviceUtils.propagatePlayerUpdates(ds.getContext(), player,
							ds.getItems());
				}
				if (!success)
					return Boolean.FALSE;
			}
		// Players are reached and saved here only when every refresh succeeded.
		if (!players.isEmpty())
			imgLoader.savePlayers();
		// This is always TRUE, because every false result returns earlier.
		return Boolean.valueOf(success);
	}

	@Override
	protected Boolean doInBackground(final Void... params) {
		return updatePlayers();
	}

	/**
	 * When the update of players is ready, this method removes the progress bar and service.
	 */
	@Override
	protected void onPostExecute(final Boolean result) {
		super.onPostExecute(result);
		// When buildRemoteViews returns null the widget is not touched. The tracker is still
		// flushed and the service still stopped.
		final RemoteViews views = StackWidgetProvider.buildRemoteViews(context, appWidgetManager, appWidgetId);
		if (views != null) {
			views.setViewVisibility(R.id.prgProgress, View.GONE);
			views.setViewVisibility(R.id.refresh, View.VISIBLE);
			appWidgetManager.updateAppWidget(appWidgetId, views);
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
					R.id.widgetStack);
		}
		tracker.dispatch();
		tracker.stopSession();
		// The toast appears only for an explicit FALSE. A null result shows nothing.
		if ((result != null) && !result.booleanValue())
			Toast.makeText(context, "Failed to update players.",
					Toast.LENGTH_LONG).show();
		// Tell the service that it's time to go...
		service.stopSelf();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The spinner replaces the refresh button until onPostExecute swaps them back.
		final RemoteViews views = StackWidgetProvider.buildRemoteViews(context, appWidgetManager, appWidgetId);
		if (views != null) {
			views.setViewVisibility(R.id.prgProgress, View.VISIBLE);
			views.setViewVisibility(R.id.refresh, View.GONE);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

}
