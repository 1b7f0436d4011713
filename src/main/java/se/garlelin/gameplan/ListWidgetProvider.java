/*
 * Drives the list home-screen widget. `onReceive` handles update broadcasts itself: for each
 * widget id it refreshes the shared player data. On the framework's update broadcast it also
 * rebuilds the views with `buildViews` and pushes them, while the app's own update broadcast only
 * notifies the list that its data changed. `buildViews` binds the list to `ListWidgetService` and
 * wires the buttons to services and activities through `PendingIntent`s. `refreshData` rebuilds
 * the items of the shared `PlayerListAdapter`, and the list content is built from them.
 */
package se.garlelin.gameplan;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.List;

import se.garlelin.gameplan.fragment.FragmentTabsPager;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ListWidgetProvider extends AppWidgetProvider { 

	public ListWidgetProvider() {
		
	}

	/**
	 * Works on the singleton adapter, so every widget shares one data set. Players are only loaded
	 * when the adapter has none, and the display items are rebuilt on every call.
	 */
	private static void refreshData(Context ctx) {
		final PlayerListAdapter adapter = PlayerListAdapter.getInstance(ctx);
		final List players = adapter.getItems();
		final ImageLoader imageLoader = ImageLoader.getInstance(adapter);
		if (players == null || players.isEmpty()) {
			// Load players
			imageLoader.loadPlayers();
		}
		adapter.rebuildDisplayItems();
	}

	/**
	 * Returns null unless the id is nonzero, the widget is registered, and its initial layout is
	 * `list_widget`. Callers skip null views.
	 */
	static RemoteViews buildViews(final Context context, AppWidgetManager appWidgetManager, final int appWidgetId) {
		RemoteViews view = null;
		
		if (appWidgetManager.getAppWidgetInfo(appWidgetId) != null &&
			appWidgetId != 0 &&
			appWidgetManager.getAppWidgetInfo(appWidgetId).initialLayout == R.layout.list_widget) {
			view = new RemoteViews(context.getPackageName(), R.layout.list_widget);

			// Remote adapter
			final Intent listAdapterIntent = new Intent(context,
					ListWidgetService.class);
			listAdapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);
			// Intents are compared without their extras. Storing the whole intent as its data URI
			// makes each widget's adapter intent distinct, so every widget gets its own factory.
			listAdapterIntent.setData(Uri.parse(listAdapterIntent
					.toUri(Intent.URI_INTENT_SCHEME)));
			view.setRemoteAdapter(R.id.widgetList, listAdapterIntent);
			
			// Refresh button
			final Intent refresh = new Intent(context, ListWidgetProvider$WidgetService.class);
			// All these `PendingIntent`s use request code 0. Adding the widget id to the action
			// keeps one widget's intent from replacing another's.
			refresh.setAction("se.example.gameplan.LIST_WIDGET_REFRESH" + appWidgetId);
			refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			view.setOnClickPendingIntent(R.id.refresh, PendingIntent.getService(context, 0, refresh, PendingIntent.FLAG_UPDATE_CURRENT));
			
			// Logo launches main activity
			final Intent gpIntent = new Intent(context, GamePlanView.class);
			// `NEW_TASK` is needed to start an activity from the widget. Adding `CLEAR_TASK` opens
			// the main screen in a fresh task.
			gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			gpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			view.setOnClickPendingIntent(R.id.logo, PendingIntent.getActivity(context, 0, gpIntent,PendingIntent.FLAG_UPDATE_CURRENT));

			// List item clicks
			final Intent clickIntent = new Intent(context, GameDetailsActivity.class);
			clickIntent.setAction("se.example.gameplan.LISTWIDGET_ITEM_CLICK" + appWidgetId);
			// A template. The clicked list item fills in its own extras, and the action carries
			// the widget id.
			view.setPendingIntentTemplate(R.id.widgetList, PendingIntent.getActivity(context, 0, clickIntent,PendingIntent.FLAG_UPDATE_CURRENT));

			// News button launches the news tabs
			final Intent newsIntent = new Intent(context, FragmentTabsPager.class);
			newsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.setOnClickPendingIntent(R.id.news, PendingIntent.getActivity(context, 0, newsIntent,PendingIntent.FLAG_UPDATE_CURRENT));

			// Upcoming fixtures launches GameDetailsActivity
			final Intent allFixturesIntent = new Intent(context, GameDetailsActivity.class);
			allFixturesIntent.setAction("se.example.gameplan.LISTWIDGET_FIXTURES" + appWidgetId);
			allFixturesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			allFixturesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			final Configuration cfg = context.getResources().getConfiguration();
			// Only extra-large screens count as tablets. That choice sets which site format the
			// preference falls back to.
			boolean isTablet = (cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The saved "website_format" preference wins. Without it, tablets get "fullsize" and
			// other devices get "mobile", and each format sends the fixtures button to a different
			// URL.
			final String type = prefs.getString("website_format", isTablet ? "fullsize" : "mobile");
			if ("fullsize".equals(type)) {
				String gameUrl = GoalScraper.getGoalBaseUrl(context) + "/live-scores/fixtures?tab=all";
				allFixturesIntent.putExtra("gameUrl", gameUrl);
			} else {
				String gameUrl = GoalScraper.getMobileBaseUrl(context) + "/scores";
				allFixturesIntent.putExtra("gameUrl", gameUrl);
			}
			view.setOnClickPendingIntent(R.id.goal, PendingIntent.getActivity(context, 0, allFixturesIntent,PendingIntent.FLAG_UPDATE_CURRENT));

			refreshData(context);
		}
		return view;
	}

	/**
	 * Left empty because `onReceive` handles `ACTION_APPWIDGET_UPDATE` itself.
	 */
	@Override
	public void onUpdate(final Context context, AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Deletions are handled here and passed to `onDeleted` only when a valid id is present.
		// All other actions go to the superclass first.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {
			super.onReceive(context, intent);
		}

		// The app's own update broadcast refreshes the data and marks each widget's list stale
		// without rebuilding the views.
		if (action.equals("se.example.gameplan.LIST_WIDGET_UPDATE")) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(intent.getComponent());
			for (int appWidgetId : appWidgetIds) {
				refreshData(context);
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetList);
			}
		} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(intent.getComponent());

			// For each widget the data is refreshed, then the views are built. A widget whose
			// views come back null is left untouched.
			final int N = appWidgetIds.length;
			for (int j = 0; j < N; j++) {
				final int appWidgetId = appWidgetIds[j];
				refreshData(context);
				// Inflate the view for each widget
				final RemoteViews remoteViews = buildViews(context,appWidgetManager,appWidgetId);
				if (remoteViews != null) {
					// Notify all views that the underlying data has changed
					appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetList);
					appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
				}
			}
		}
	}

}
