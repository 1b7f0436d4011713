/*
 * Refreshes the match data behind the list widget on a worker thread and switches the widget
 * between its progress and refresh states around that work. The widget's service builds the task
 * with the widget id. onPreExecute then shows the progress bar, doInBackground runs syncGames, and
 * onPostExecute restores the refresh button, rebuilds the adapter's display items, shows a toast
 * on failure and stops the service. syncGames starts an analytics session, aligns the default
 * locale with the "edition" preference, loads fixtures into the shared PlayerListAdapter when it
 * is empty, refreshes them in two passes and saves them. The tracker field is set in syncGames and
 * read again in onPostExecute.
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
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ListWidgetUpdateTask extends AsyncTask {

    private AppWidgetManager appWidgetManager;

    private int appWidgetId;

    private Context context;

    /** This is the service we are called from */
    final ListWidgetProvider$WidgetService service;

    /**
     * Stays null until syncGames runs on the worker thread; onPostExecute uses it to dispatch
     * queued hits and end the session.
     */
    GoogleAnalyticsTracker tracker;

    public ListWidgetUpdateTask(final ListWidgetProvider$WidgetService service,
            final Context context, final AppWidgetManager appWidgetManager,
            final int appWidgetId) {
        super();
        this.service = service;
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    /**
     * Returns true only when every attempted refresh succeeded, and returns false as soon as
     * either pass meets a failed refresh, skipping the save. The locale switch changes both the
     * process-wide default and the service's base context resources, so later string and date
     * formatting in the process follows the chosen edition.
     */
    private Boolean syncGames() {
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.setSampleRate(100);

        try {
            PackageInfo packInfo = service.getPackageManager()
                    .getPackageInfo(service.getPackageName(), 0);
            tracker.setProductVersion("GamePlan",
                    packInfo.versionName);
        } catch (final PackageManager.NameNotFoundException e) {
            tracker.setProductVersion("GamePlan", "N/A");
        }
        // The session opened here is closed in onPostExecute after a final dispatch.
        tracker.startNewSession("UA-00000000-0", 20, context);
        tracker.trackPageView("/UpdateListWidget");

        final SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // "default" follows the system locale. Any other value must have the form
        // "language_country". A value without "_" throws ArrayIndexOutOfBoundsException at
        // parts[1].
        String langCode = sharedPrefs.getString("edition", "default");
        // Switches only when the stored edition differs from the current default, compared without
        // regard to case. For example, "en_GB" against a default of "sv_SE" splits into language
        // "en" and country "GB", while "sv_se" against "sv_SE" changes nothing.
        if (!"default".equals(langCode)
                && !Locale.getDefault().toString().equalsIgnoreCase(langCode)) {
            String[] parts = langCode.split("_");
            Locale locale = new Locale(parts[0], parts[1]);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            service.getBaseContext()
                    .getResources()
                    .updateConfiguration(
                            config,
                            service.getBaseContext().getResources()
                                    .getDisplayMetrics());
        } else if ("default".equals(langCode)) {
            // With "default", the device's own locale from the system resources is restored only
            // when the process default has drifted from it, for example after an earlier edition
            // switch.
            Locale systemLocale = Resources.getSystem().getConfiguration().locale;
            if (!Locale.getDefault().toString()
                    .equalsIgnoreCase(systemLocale.toString())) {
                Locale.setDefault(systemLocale);
                Configuration config = new Configuration();
                config.locale = systemLocale;
                service.getBaseContext()
                        .getResources()
                        .updateConfiguration(
                                config,
                                service.getBaseContext().getResources()
                                        .getDisplayMetrics());
            }
        }

        boolean success = true;
        final PlayerListAdapter modAdapter = PlayerListAdapter
                .getInstance(context);

        // The adapter's shared list; when it is null or empty it is filled from storage and read
        // again, so the loops below see the loaded fixtures.
        List items = modAdapter.getItems();
        ImageLoader modStorage = ImageLoader.getInstance(modAdapter);
        if ((items == null) || items.isEmpty()) {
            modStorage.loadPlayers();
            items = modAdapter.getItems();
        }
        List notPlaying = new ArrayList();
        final Iterator it = items.iterator();
        Fixture fixture;
        // First pass refreshes only PLAYING or SUSPENDED fixtures and notifies the widget after
        // each. All other fixtures go into notPlaying for a second pass. Each pass stops at the
        // first failed refresh.
        while (success && it.hasNext()) {
            fixture = (Fixture) it.next();
            if (!fixture.isSectionHeader()) {
                if (("PLAYING".equals(fixture.getMatchState()))
                        || ("SUSPENDED".equals(fixture.getMatchState()))) {
                    // A fixture that DeviceUtils.hasEarlierDuplicate reports is not refreshed again.
                    // The widget is still notified.
                    if ((!DeviceUtils.hasEarlierDuplicate(items, fixture))) {
                        // success carries across iterations, so one false result ends the loop,
                        // but player updates for that fixture are still propagated before the
                        // check.
                        success = GoalScraper.refreshMatch(fixture,
                                false, context, false,
                                false, false);
                        DeviceUtils.propagatePlayerUpdates(
                                modAdapter.getContext(), fixture,
                                modAdapter.getItems());
                    }
                    // We have updated the data in the adapter, notify the list to refresh the display
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetList);
                } else {
                    notPlaying.add(fixture);
                }
            }
        }
        // Returning here skips both the second pass and savePlayers, so fixtures refreshed in the
        // first pass are not saved in this run.
        if (!success) {
            return false;
        }
        final Iterator notPlayingIt = notPlaying.iterator();
        while (success && notPlayingIt.hasNext()) {
            fixture = (Fixture) notPlayingIt.next();
            if (!fixture.isSectionHeader()) {
                // Duplicates are looked up in notPlaying rather than items, so only earlier
                // entries among the non-playing fixtures count.
                if (!DeviceUtils.hasEarlierDuplicate(notPlaying, fixture)) {
                    success = GoalScraper.refreshMatch(fixture,
                            false, context, false, false,
                            false);
                    DeviceUtils.propagatePlayerUpdates(modAdapter.getContext(),
                            fixture, modAdapter.getItems());
                }
            }
        }
        if (!success) {
            return false;
        }
        // The list stays empty only when storage held nothing; in that case nothing is saved.
        if (!items.isEmpty()) {
            modStorage.savePlayers();
        }
        return success;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Runs on the worker thread; the Boolean reaches onPostExecute typed as Object.
        return syncGames();
    }

    @Override
    protected void onPostExecute(Object param) {
        // The null check below comes before unboxing, so a missing result shows no toast instead
        // of throwing.
        Boolean result = (Boolean) param;
        super.onPostExecute(result);
        // Update the views with new content
        RemoteViews views = ListWidgetProvider.buildViews(context, appWidgetManager, appWidgetId);
        // When buildViews returns null the widget keeps its progress state; the tracker is still
        // closed and the service still stopped.
        if (views != null) {
            // Show refresh icon
            views.setViewVisibility(R.id.prgProgress, View.GONE);
            views.setViewVisibility(R.id.refresh, View.VISIBLE);
            // Regenerate list items
            PlayerListAdapter adapter = PlayerListAdapter.getInstance(context);
            // The display list is rebuilt before updateAppWidget and the data-changed notice, so
            // the factory reads the refreshed fixtures when the host asks for rows.
            adapter.rebuildDisplayItems();
            appWidgetManager.updateAppWidget(appWidgetId, views);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetList);
        }
        tracker.dispatch();
        tracker.stopSession();
        if (result != null && !result) {
            Toast.makeText(context, "Failed to update players.",
                    Toast.LENGTH_LONG).show();
        }
        // Runs whether the update succeeded or not, ending this refresh cycle.
        service.stopSelf();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Update the views with new content
        RemoteViews views = ListWidgetProvider.buildViews(context, appWidgetManager, appWidgetId);
        // The reverse of onPostExecute: progress shown and refresh hidden while the task runs.
        if (views != null) {
            // Show progress info
            views.setViewVisibility(R.id.prgProgress, View.VISIBLE);
            views.setViewVisibility(R.id.refresh, View.GONE);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
