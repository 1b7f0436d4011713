/*
 * Background task that refreshes one player's fixture for a home-screen widget, then redraws the
 * widget and stops the widget service. onPreExecute shows the widget's progress frame;
 * doInBackground starts an analytics session, applies the chosen edition locale, loads the player
 * list if it is empty, refreshes the first matching fixture and saves the list. onPostExecute
 * hides the progress frame, dispatches and ends the analytics session and calls stopSelf. The
 * tracker field is assigned in the background step and used only afterwards.
 */
package se.garlelin.gameplan;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class WidgetSyncTask extends AsyncTask {

	final GamePlanWidgetProvider$WidgetService service;

	private Context context;
	private AppWidgetManager widgetManager;
	private int widgetId;
	private String playerId;
	GoogleAnalyticsTracker tracker;

	public WidgetSyncTask(final GamePlanWidgetProvider$WidgetService service, final Context context, final AppWidgetManager widgetManager, final int widgetId, final String playerId) {
		super();
		this.service = service;
		this.context = context;
		this.widgetManager = widgetManager;
		this.widgetId = widgetId;
		this.playerId = playerId;
	}

	/**
	 * Always returns null; the result only reaches onPostExecute, which ignores it.
	 */
	private Void syncGame() {
		// Start analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		// A sample rate of 100 means every session is sampled.
		tracker.setSampleRate(100);
		try {
			final PackageInfo pInfo = service.getPackageManager().getPackageInfo(service.getPackageName(), 0);
			tracker.setProductVersion("GamePlan", pInfo.versionName);
		} catch (final PackageManager.NameNotFoundException e) {
			tracker.setProductVersion("GamePlan", "N/A");
		}
		// The second argument is the automatic dispatch period in seconds.
		tracker.startNewSession("UA-00000000-0", 20, context);
		tracker.trackPageView("/SyncFromWidget");

		final Fixture player;

		// With no playerId nothing is scraped, but the widget is still redrawn and the service
		// stopped.
		if (playerId != null) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final String localeName = prefs.getString("edition", "default");
			// A non-default edition must have the form language_country, e.g. "sv_SE" gives
			// language "sv" and country "SE".
			if (!"default".equals(localeName) && (!Locale.getDefault().toString().equalsIgnoreCase(localeName))) {
				final String[] parts = localeName.split("_");
				final Locale locale = new Locale(parts[0], parts[1]);
				Locale.setDefault(locale);
				final Configuration config = new Configuration();
				config.locale = locale;
				// Updating the service's base resources makes later resource lookups through that
				// context follow the edition.
				service.getBaseContext().getResources().updateConfiguration(config, service.getBaseContext().getResources().getDisplayMetrics());
			} else if ("default".equals(localeName)) {
				final Locale systemLocale = Resources.getSystem().getConfiguration().locale;
				if (!Locale.getDefault().toString().equalsIgnoreCase(systemLocale.toString())) {
					Locale.setDefault(systemLocale);
					final Configuration config = new Configuration();
					config.locale = systemLocale;
					service.getBaseContext().getResources().updateConfiguration(config, service.getBaseContext().getResources().getDisplayMetrics());
				}
			}

			final PlayerListAdapter adapter = PlayerListAdapter.getInstance(context);
			List players = adapter.getItems();

			final ImageLoader playerStorage = ImageLoader.getInstance(adapter);
			// A missing or empty list triggers loadPlayers, and the adapter's items are read
			// again.
			if ((players == null) || (players.isEmpty())) {
				playerStorage.loadPlayers();
				players = adapter.getItems();
			}

			Fixture found = null;
			// The first fixture whose getPlayerId equals playerId wins.
			for (final Iterator i = players.iterator(); i.hasNext();) {
				final Fixture p = (Fixture) i.next();
				if (p.getPlayerId().equals(playerId)) {
					found = p;
					break;
				}
			}
			// found stays null when no fixture's player id matches, and that null is what
			// refreshMatch receives.
			player = found;

			GoalScraper.refreshMatch(player, false, context, false, false, false);
			// The adapter's current items are read again here rather than the local list.
			DeviceUtils.propagatePlayerUpdates(adapter.getContext(), player, adapter.getItems());

			// players is the list read before the refresh; when it is empty nothing is saved.
			if (!players.isEmpty()) {
				playerStorage.savePlayers();
			}
		}

		return null;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		return syncGame();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);
		final RemoteViews widgetView = GamePlanWidgetProvider.createViews(context, widgetManager, widgetId);
		// createViews may return null; the widget is then left as is, but analytics and the
		// service shutdown still happen.
		if (widgetView != null) {
			widgetView.setViewVisibility(R.id.frmProgress, View.INVISIBLE);
			widgetManager.updateAppWidget(widgetId, widgetView);
		}
		tracker.dispatch();
		tracker.stopSession();

		// Runs after every sync, including when no playerId was given.
		service.stopSelf();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The progress frame is shown on the UI thread before the background step begins.
		final RemoteViews widgetView = GamePlanWidgetProvider.createViews(context, widgetManager, widgetId);
		if (widgetView != null) {
			widgetView.setViewVisibility(R.id.frmProgress, View.VISIBLE);
			widgetManager.updateAppWidget(widgetId, widgetView);
		}
	}
}
