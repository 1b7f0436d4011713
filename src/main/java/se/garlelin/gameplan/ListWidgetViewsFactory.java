/*
 * Supplies the rows of the collection widget. Each position maps to an entry in
 * PlayerListAdapter's display list, which is either a date section header or a fixture. getCount
 * and getViewAt both go through loadGames, which loads fixtures from storage and rebuilds the
 * display list when needed, so the factory keeps no copy of the data. getViewAt picks the header
 * or fixture layout, calls populateRow to fill badges, progress, names, scorers and score, then
 * attaches a fill-in click intent carrying the match URL for GameDetailsActivity. onDataSetChanged
 * does nothing because fresh data comes through the shared adapter, which ListWidgetUpdateTask
 * rebuilds before it notifies the widget.
 */
package se.garlelin.gameplan;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * RemoteViewsService collection widgets need API level 11, hence the Honeycomb target.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class ListWidgetViewsFactory implements
        RemoteViewsService.RemoteViewsFactory {

    private Context context = null;

    private int appWidgetId;

    public ListWidgetViewsFactory(final Context context, final Intent intent) {
        this.context = context;
        // Falls back to AppWidgetManager.INVALID_APPWIDGET_ID when the intent carries no widget id
        // extra.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
        // Intentionally blank
    }

    @Override
    public void onDestroy() {
        // Intentionally blank
    }

    /**
     * Returns null for a null drawable or for any drawable that is not a BitmapDrawable, so
     * callers skip setting the image and the layout's default image stays.
     */
    private static Bitmap toBitmap(final Drawable drawable) {
        Bitmap image = null;
        if ((drawable != null) && (drawable instanceof BitmapDrawable)) {
            image = ((BitmapDrawable) drawable).getBitmap();
        }
        return image;
    }

    /**
     * A null or blank result shows as bold "0 : 0"; otherwise the result is wrapped in
     * non-breaking spaces, e.g. "2 - 1" becomes bold " 2 - 1 ".
     */
    private static Spanned buildResultText(
            final Fixture fixture) {
        final Spanned txt;
        if ((fixture.getResult() == null)
                || (fixture.getResult().trim().length() <= 0)) {
            txt = Html.fromHtml("<b>&nbsp; 0 : 0 &nbsp;</b>");
        } else {
            txt = Html.fromHtml("<b>&nbsp;" + fixture.getResult()
                    + "&nbsp;</b>");
        }
        return txt;
    }

    /**
     * getCount passes -1, so only a null or empty display list forces a rebuild. A real position
     * past the end also forces one, e.g. position 7 with 5 display items. The list returned is the
     * adapter's own, read after any rebuild.
     */
    private List loadGames(final int position) {
        final List retval;
        final PlayerListAdapter modAdapter = PlayerListAdapter
                .getInstance(context);

        List items = modAdapter.getItems();
        if ((items == null) || items.isEmpty()) {
            ImageLoader.getInstance(modAdapter).loadPlayers();
        }

        List displayItems = modAdapter.getDisplayItems();
        if ((displayItems == null) || (displayItems.size() == 0)
                || (position >= displayItems.size())) {
            modAdapter.rebuildDisplayItems();
        }
        retval = modAdapter.getDisplayItems();
        return retval;
    }

    /**
     * Changes the fixture as well as the view: it may shorten badge URLs to the 30x30 variant and
     * may overwrite the match state with null or PLAYING depending on the start time.
     */
    @SuppressWarnings("SameParameterValue")
    private void populateRow(final RemoteViews view,
            final Fixture fixture) {
        // First, fetch any images we might need for the row (visible or not)
        if (fixture.getHomeBadge() == null) {
            // Tries the badge at its current URL first. Only if that yields no image is the URL
            // switched from 150x150 to 30x30 and the download retried, and the changed URL stays
            // on the fixture.
            ImageLoader.downloadBadge(fixture, true);
            ImageLoader.loadBadge(fixture, true);
            if ((fixture.getHomeBadge() == null)
                    && (fixture.getHomeBadgeUrl() != null)) {
                fixture.setHomeBadgeUrl(fixture.getHomeBadgeUrl().replace(
                        "150x150", "30x30"));
                ImageLoader.downloadBadge(fixture, true);
                ImageLoader.loadBadge(fixture, true);
            }
        }
        // The same fallback for the away badge; the boolean argument is true in the home calls
        // above and false here.
        if (fixture.getAwayBadge() == null) {
            ImageLoader.downloadBadge(fixture, false);
            ImageLoader.loadBadge(fixture, false);
            if ((fixture.getAwayBadge() == null)
                    && (fixture.getAwayBadgeUrl() != null)) {
                fixture.setAwayBadgeUrl(fixture.getAwayBadgeUrl().replace(
                        "150x150", "30x30"));
                ImageLoader.downloadBadge(fixture, false);
                ImageLoader.loadBadge(fixture, false);
            }
        }

        final Bitmap homeBadge = toBitmap(fixture.getHomeBadge());
        if (homeBadge != null) {
            view.setImageViewBitmap(R.id.ivHomeTeam, homeBadge);
        }

        final Bitmap awayBadge = toBitmap(fixture.getAwayBadge());
        if (awayBadge != null) {
            view.setImageViewBitmap(R.id.ivAwayTeam, awayBadge);
        }

        // Match state strings are compared against getMatchState(). INVISIBLE, unlike GONE, keeps
        // the view's space in the layout.
        if (("N/A".equals(fixture.getMatchState()))
                || ("POSTPONED".equals(fixture.getMatchState()))
                || ("CANCELLED".equals(fixture.getMatchState()))) {
            view.setViewVisibility(R.id.tvProgress, View.INVISIBLE);
        } else if ("NOT_STARTED".equals(fixture.getMatchState())) {
            // Show match start time
            final Date startTime = fixture.getDate();
            // With no date the slot stays visible but blank.
            String startTimeText = "";
            if (startTime != null) {
                startTimeText = PlayerListAdapter.timeFormat
                        .format(startTime);
            }
            view.setTextViewText(R.id.tvProgress, startTimeText);
            view.setViewVisibility(R.id.tvProgress, View.VISIBLE);
        } else {
            // Show progress text
            view.setTextViewText(
                    R.id.tvProgress,
                    Html.fromHtml(fixture.getProgressText(context)).toString()
                            .toUpperCase(Locale.getDefault()));
            // Any state not matched above reaches this branch, null included, and shows the
            // fixture's progress text with HTML stripped and upper-cased.
            view.setViewVisibility(R.id.tvProgress, View.VISIBLE);
        }

        // Set team names
        if (DeviceUtils.isTablet(context)) {
            // Tablets get upper-cased team names; phones keep the case stored on the fixture.
            view.setTextViewText(R.id.tvHomeTeam, fixture.getHomeName()
                    .toUpperCase(Locale.getDefault()));
            view.setTextViewText(R.id.tvAwayTeam, fixture.getAwayName()
                    .toUpperCase(Locale.getDefault()));
        } else {
            view.setTextViewText(R.id.tvHomeTeam, fixture.getHomeName());
            view.setTextViewText(R.id.tvAwayTeam, fixture.getAwayName());
        }

        // Set home team scorers
        String txt = "";
        // Visibility is reset first because the column is hidden only when both home and
        // away scorers are empty. Hiding only then keeps both columns shown when either side has
        // rows.
        view.setViewVisibility(R.id.tvHomeScorers, View.VISIBLE);
        // Blank rows add no text, but a separator is still added whenever more rows follow, e.g.
        // ["A 12'", "", "B 80'"] gives "A 12'<br /><br />B 80'".
        if ((fixture.getHomeScorers() != null) && !fixture.getHomeScorers().isEmpty()) {
            final Iterator it = fixture.getHomeScorers().iterator();
            String row;
            while (it.hasNext()) {
                row = (String) it.next();
                if ((row != null) && (row.trim().length() != 0)) {
                    txt += row;
                }
                if (it.hasNext()) {
                    txt += "<br />";
                }
            }
        } else if ((fixture.getAwayScorers() == null)
                || fixture.getAwayScorers().isEmpty()) {
            // Hidden only when the away list is also null or empty; when away scorers exist, this
            // column stays visible with empty text.
            view.setViewVisibility(R.id.tvHomeScorers, View.GONE);
        }
        view.setTextViewText(R.id.tvHomeScorers, Html.fromHtml(txt));

        // Set away team scorers
        txt = "";
        view.setViewVisibility(R.id.tvAwayScorers, View.VISIBLE);
        if ((fixture.getAwayScorers() != null)
                && !fixture.getAwayScorers().isEmpty()) {
            final Iterator it = fixture.getAwayScorers().iterator();
            String row;
            while (it.hasNext()) {
                row = (String) it.next();
                if ((row != null) && (row.trim().length() != 0)) {
                    txt += row;
                }
                if (it.hasNext()) {
                    txt += "<br />";
                }
            }
        } else if ((fixture.getHomeScorers() == null) || fixture.getHomeScorers().isEmpty()) {
            // Same rule as the home column: hidden only when the home list is also null or empty.
            view.setViewVisibility(R.id.tvAwayScorers, View.GONE);
        }
        view.setTextViewText(R.id.tvAwayScorers, Html.fromHtml(txt));

        // Text colour is only set when DeviceUtils.isSdkAbove7() is true. On other SDKs the layout's
        // colour stays.
        final Date startTime = fixture.getDate();
        final Date currentTime = new Date();
        // The branches are tried in order: no date, postponed or cancelled, suspended, start
        // already passed, then upcoming. A fixture without a date has its match state cleared
        // here, so any later reader sees null.
        if (startTime == null) {
            if (DeviceUtils.isSdkAbove7()) {
                view.setInt(R.id.tvProgress, "setTextColor", context
                        .getResources().getColor(R.color.game_ended));
            }
            view.setTextViewText(R.id.tvCountDown, "N/A");
            fixture.setMatchState(null);
        } else if (("POSTPONED".equals(fixture.getMatchState()))
                || ("CANCELLED".equals(fixture.getMatchState()))) {
            if (DeviceUtils.isSdkAbove7()) {
                view.setInt(R.id.tvProgress, "setTextColor", context
                        .getResources().getColor(R.color.game_ended));
            }
            view.setTextViewText(R.id.tvCountDown,
                    fixture.getProgressText(context));
        } else if ("SUSPENDED".equals(fixture.getMatchState())) {
            if (DeviceUtils.isSdkAbove7()) {
                view.setInt(R.id.tvProgress, "setTextColor", context
                        .getResources().getColor(R.color.game_ended));
            }
            view.setTextViewText(R.id.tvCountDown,
                    buildResultText(fixture));
        } else if (startTime.getTime() < currentTime.getTime()) {
            view.setTextViewText(R.id.tvCountDown,
                    buildResultText(fixture));
            // Once the start time has passed, any state except ENDED is written back as PLAYING.
            // For example, a fixture marked NOT_STARTED whose start was ten minutes ago becomes
            // PLAYING on the fixture itself.
            if (!"ENDED".equals(fixture.getMatchState())) {
                fixture.setMatchState("PLAYING");
                if (DeviceUtils.isSdkAbove7()) {
                    view.setInt(R.id.tvProgress, "setTextColor", context
                            .getResources().getColor(R.color.game_started));
                }
            } else if (DeviceUtils.isSdkAbove7()) {
                view.setInt(R.id.tvProgress, "setTextColor", context
                        .getResources().getColor(R.color.game_ended));
            }
        } else {
            // Upcoming fixtures still show the result text, which is "0 : 0" when no result is
            // set.
            if (DeviceUtils.isSdkAbove7()) {
                view.setInt(R.id.tvProgress, "setTextColor", context
                        .getResources()
                        .getColor(R.color.game_not_started));
            }
            view.setTextViewText(R.id.tvCountDown,
                    buildResultText(fixture));
        }
    }

    @Override
    public int getCount() {
        // -1 never exceeds the list size, so the count triggers a rebuild only for a null or empty
        // display list.
        return loadGames(-1).size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an index keeps the same id whichever fixture sits
        // there.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        final RemoteViews row = new RemoteViews(context.getPackageName(),
                R.layout.widget_row);

        final List games = loadGames(position);
        // Checked again because a rebuild in loadGames can still leave fewer entries than
        // position.
        if ((position < games.size())) {
            final Fixture fixture = (Fixture) games.get(position);

            // Section headers reuse the row layout
            if (fixture.isSectionHeader()) {
                row.setViewVisibility(R.id.llSection, View.VISIBLE);
                row.setViewVisibility(R.id.rlScoreAndTeams, View.GONE);
                row.setViewVisibility(R.id.llScorers, View.GONE);

                final Date sectionDate = fixture.getDate();
                final Resources res = context
                        .getResources();
                final String todayString = res
                        .getString(R.string.today);
                final String tomorrowString = res
                        .getString(R.string.tomorrow);
                final String yesterdayString = res
                        .getString(R.string.yesterday);

                final String sectionName;
                // Labels are tried in the order tomorrow, yesterday, today, then weekday plus long
                // date. For example, on a Tuesday a header for Wednesday reads TOMORROW, while one
                // for a later Friday reads the weekday name followed by longDateFormat's output.
                if (sectionDate != null) {
                    final boolean isTomorrow;
                    if (sectionDate != null) {
                        final Calendar tomorrow = Calendar.getInstance();
                        // Comparing YEAR and DAY_OF_YEAR after adding a day also works across a
                        // year end: on the last day of a year, tomorrow is day 1 of the next year.
                        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                        final Calendar sectionCal = Calendar.getInstance();
                        sectionCal.setTime(sectionDate);
                        isTomorrow = (sectionDate != null)
                                && (tomorrow.get(Calendar.YEAR) == sectionCal.get(Calendar.YEAR))
                                && (tomorrow.get(Calendar.DAY_OF_YEAR) == sectionCal
                                        .get(Calendar.DAY_OF_YEAR));
                    } else {
                        isTomorrow = false;
                    }
                    if (isTomorrow) {
                        sectionName = tomorrowString;
                    } else {
                        final boolean isYesterday;
                        if (sectionDate != null) {
                            final Calendar yesterday = Calendar.getInstance();
                            yesterday.add(Calendar.DAY_OF_YEAR, -1);
                            final Calendar sectionCal = Calendar.getInstance();
                            sectionCal.setTime(sectionDate);
                            isYesterday = (sectionDate != null)
                                    && (yesterday.get(Calendar.YEAR) == sectionCal.get(Calendar.YEAR))
                                    && (yesterday.get(Calendar.DAY_OF_YEAR) == sectionCal
                                            .get(Calendar.DAY_OF_YEAR));
                        } else {
                            isYesterday = false;
                        }
                        if (isYesterday) {
                            sectionName = yesterdayString;
                        } else {
                            final Date today = new Date();
                            // Today is matched on year, month and day of month, all read in the
                            // default time zone.
                            boolean isToday = ((sectionDate != null) && (today.getYear() == sectionDate
                                    .getYear())
                                    && (today.getMonth() == sectionDate.getMonth())
                                    && (today.getDate() == sectionDate.getDate()));
                            if (isToday) {
                                sectionName = todayString;
                            } else {
                                final String dateStr;
                                dateStr = PlayerListAdapter.longDateFormat
                                        .format(sectionDate);
                                final String weekDay = DateFormat
                                        .format("EEEE", sectionDate).toString();
                                // Only the first character is upper-cased here, e.g. "friday ..."
                                // becomes "Friday ..."; setTextViewText below upper-cases the
                                // whole label.
                                String tmp = weekDay + " " + dateStr;
                                sectionName = tmp.substring(0, 1).toUpperCase(
                                        Locale.getDefault())
                                        + tmp.substring(1);

                            }
                        }
                    }
                } else {
                    sectionName = "N/A";
                }
                row.setTextViewText(R.id.tvSection,
                        sectionName.toUpperCase(Locale.getDefault()));
                // Each branch sets its own background: transparent for headers, bordered for
                // fixture rows.
                row.setInt(R.id.rlWidgetRow, "setBackgroundResource",
                        R.drawable.transparent_bg);
            } else {
                row.setViewVisibility(R.id.llSection, View.GONE);
                row.setViewVisibility(R.id.rlScoreAndTeams, View.VISIBLE);
                row.setViewVisibility(R.id.llScorers, View.VISIBLE);
                row.setInt(R.id.rlWidgetRow, "setBackgroundResource",
                        R.drawable.player_border_listwidget);
            }

            // Also runs for headers; its output goes into views hidden above, but it can still
            // fetch badges and change the header fixture's match state.
            populateRow(row, fixture);

            final int screenSize = (context.getResources()
                    .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
            // website_format defaults to "fullsize" on extra-large screens and to "mobile"
            // otherwise; only the exact value "fullsize" selects the full site.
            final boolean fullSite = "fullsize".equals(PreferenceManager
                    .getDefaultSharedPreferences(context).getString(
                            "website_format",
                            (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) ? "fullsize"
                                    : "mobile"));
            // For mobile, the match id is appended to the match base URL only if it parses as an
            // int. The parsed value is discarded. Non-numeric ids, or ids outside int range, fall
            // back to the mobile base URL.
            String baseUrl = GoalScraper.getMatchBaseUrl(context);
            if (fullSite) {
                baseUrl = GoalScraper.getGoalBaseUrl(context)
                        + fixture.getGameUrl();
            } else {
                final String matchId = fixture.getMatchId();
                if (matchId != null) {
                    try {
                        Integer.parseInt(matchId);
                        baseUrl += matchId;
                    } catch (final NumberFormatException e) {
                        baseUrl = GoalScraper
                                .getMobileBaseUrl(context);
                    }
                } else {
                    baseUrl = GoalScraper.getMobileBaseUrl(context);
                }
            }

            final Intent intent = new Intent(context, GameDetailsActivity.class);
            // Adding the player id gives each row's intent its own action string.
            intent.setAction("com.example.gameplan.LISTWIDGET_ITEM_CLICK" + fixture.getPlayerId());
            // CLEAR_TASK together with NEW_TASK starts GameDetailsActivity in a fresh task,
            // clearing any task it already had.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("gameUrl", baseUrl);
            // A fill-in intent only takes effect when it is merged into a pending intent template
            // set on the collection view; without one, taps do nothing.
            row.setOnClickFillInIntent(R.id.rlWidgetRow, intent);
        } else {
            // Position past the end of the list: hide the row
            row.setViewVisibility(R.id.rlWidgetRow, View.GONE);
        }
        return row;
    }

    @Override
    public final int getViewTypeCount() {
        // We only use one type of rows
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Nothing is cached here; getCount and getViewAt read the shared adapter on every call, so a
     * data change needs no work in this callback.
     */
    @Override
    public void onDataSetChanged() {
        // Intentionally blank
    }

}
