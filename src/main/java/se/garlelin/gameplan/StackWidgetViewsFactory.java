package se.garlelin.gameplan;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Builds the item views of the stack widget.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class StackWidgetViewsFactory implements
		RemoteViewsService.RemoteViewsFactory {
	private Context context = null;

	@SuppressWarnings("unused")
	private int appWidgetId;

	public StackWidgetViewsFactory(final Context ctxt, final Intent intent) {
		context = ctxt;
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	@Override
	public final void onCreate() {
		// No need to do anything here
	}

	@Override
	public final void onDestroy() {
		// No need to do anything here
	}

	@Override
	public final void onDataSetChanged() {
		// No need to do anything here
	}

	@Override
	public final int getCount() {
		// The count comes from the shared PlayerListAdapter. When it is empty, getPlayers loads the
		// players first.
		return getPlayers().size();
	}

	@Override
	public final RemoteViews getViewAt(final int position) {
		// Do we show player names (players) or team names (team)?
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// "players" mode shows the player name and photo. Any other mode shows the team name and
		// a logo.
		final String mode = preferences.getString("app_mode", "players");
		boolean playersMode = "players".equals(mode);

		final List<Fixture> players = getPlayers();
		// The list is read again here, so position must still fall within what getCount reported.
		final Fixture p = players.get(position);

		final RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.stack_widget_item);
		Drawable playerLogo;
		// On SDKs that fail the isSdkAbove7 check the photo branch is always taken, whatever the
		// mode. The shadow is set only on newer SDKs. Its padding is reset only on Jelly Bean or
		// later, because setViewPadding needs API 16.
		if (playersMode || !DeviceUtils.isSdkAbove7()) {
			if (DeviceUtils.isSdkAbove7()) {
				rv.setInt(R.id.rlShadow, "setBackgroundResource",
						R.drawable.photo_shadow);
				if (DeviceUtils.isJellyBeanOrLater())
					setShadowPadding(rv, 0);
			}
			playerLogo = p.getPhoto();
			if (playerLogo == null) {
				// If no icon is cached, the photo is loaded synchronously and read again. If it is
				// still null, the image view is left unchanged.
				ImageLoader.loadPhoto(p);
				playerLogo = p.getPhoto();
			}
		}
		else {
			// 7dp is converted to pixels for this display, e.g. 14px at density 2.0. The result is
			// truncated to int below.
			final float padding = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources()
							.getDisplayMetrics());
			if (DeviceUtils.isJellyBeanOrLater())
				setShadowPadding(rv, (int) padding);
			// Resource 0 removes the shadow background.
			rv.setInt(R.id.rlShadow, "setBackgroundResource", 0);
			// National players show their national logo, others their club logo. Both are fetched through
			// loadLogo when missing.
			if (p.isNational()) {
				playerLogo = p.getNationalLogo();
				if (playerLogo == null) {
					ImageLoader.loadLogo(p);
					playerLogo = p.getNationalLogo();
				}
			}
			else {
				playerLogo = p.getClubLogo();
				if (playerLogo == null) {
					ImageLoader.loadLogo(p);
					playerLogo = p.getClubLogo();
				}
			}
		}
		if (playerLogo != null)
			rv.setImageViewBitmap(R.id.ivPlayer,
					((BitmapDrawable) playerLogo).getBitmap());

		// Name (team), next game and competition
		final String playerId = p.getPlayerId();
		rv.setTextViewText(R.id.tvName,
				(playersMode ? p.getName() : p.getTeamName()));
		String descriptionHtml = p.getTitle();
		// A status such as "A vs B" is split in two. For playing or ended games the result goes
		// between the bold names, e.g. "A  2-1  B". Otherwise it shows "A vs B" with bold names.
		// "N/A" and any other split count are shown unchanged.
		if ((descriptionHtml != null) && !"N/A".equals(descriptionHtml)) {
			final String[] descriptions = descriptionHtml.split(" vs ");
			if ((descriptions != null) && (descriptions.length == 2))
				if ("PLAYING".equals(p.getMatchState())
						|| "ENDED".equals(p.getMatchState()))
					descriptionHtml = "<b>" + descriptions[0] + "&nbsp;&nbsp;"
							+ p.getResult() + "&nbsp;&nbsp;" + descriptions[1]
							+ "</b>";
				else
					descriptionHtml = "<b>" + descriptions[0] + "</b> vs <b>"
							+ descriptions[1] + "</b>";
		}
		rv.setTextViewText(R.id.tvNextGame, Html.fromHtml(descriptionHtml));
		rv.setTextViewText(R.id.tvCompetition, p.getCompetition());

		// Date
		if ("POSTPONED".equals(p.getMatchState())
				|| "CANCELLED".equals(p.getMatchState())
				|| "PLAYING".equals(p.getMatchState())
				|| "ENDED".equals(p.getMatchState())
				|| "SUSPENDED".equals(p.getMatchState()))
			rv.setTextViewText(R.id.tvDate,
					Html.fromHtml("<b>" + p.getProgressText(context) + "</b>"));
		else {
			final StringBuilder dates = new StringBuilder("<b>");
			final Date date = p.getDate();
			String gameDetails = "N/A";
			if (date != null) {
				final DateFormat dfLong = android.text.format.DateFormat
						.getLongDateFormat(context);
				final DateFormat dfHours = android.text.format.DateFormat
						.getTimeFormat(context);
				final String datePart = dfLong.format(date);
				final String timePart = dfHours.format(date);
				final String day = android.text.format.DateFormat.format(
						"EEEE", date).toString();
				// The joined string always contains ", ", so substring(0, 1) below never fails.
				final String gameDate = day + " " + datePart + ", " + timePart;
				// Capitalize first character
				final String gameDateFirst = gameDate.substring(0, 1)
						.toUpperCase();
				final String gameDateRest = gameDate.substring(1);
				gameDetails = gameDateFirst + gameDateRest;
			}
			dates.append(gameDetails).append("</b>");
			rv.setTextViewText(R.id.tvDate, Html.fromHtml(dates.toString()));
		}

		// Open the player in the main view when the item is clicked
		final Intent fillInIntent = new Intent(context, GamePlanView.class);
		fillInIntent
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
		// A collection item only fills in the provider's template, which keeps its own
		// STACKWIDGET_ITEM_CLICK action; GamePlanView reads the player from the extra.
		fillInIntent.setAction("se.garlelin.gameplan.selectplayer." + playerId);
		fillInIntent.putExtra("playerId", playerId);
		rv.setOnClickFillInIntent(R.id.llWidget, fillInIntent);

		return rv;
	}

	@Override
	public final RemoteViews getLoadingView() {
		// Returning null keeps the default loading view.
		return null;
	}

	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	@Override
	public final long getItemId(final int position) {
		// The list position is the item id.
		return position;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	/**
	 * Set the shadow padding of the photo in the widget item.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void setShadowPadding(final RemoteViews rv, final int padding) {
		rv.setViewPadding(R.id.rlShadow, 0, padding, 0, 0);
	}

	/**
	 * Returns the stored players, loading them first if none are stored.
	 */
	private List<Fixture> getPlayers() {
		// Players are loaded only when the store holds none. The result is then read back from the
		// store.
		List<Fixture> players;
		final PlayerListAdapter adapter = PlayerListAdapter.getInstance(context);
		players = adapter.getItems();
		if ((players == null) || players.isEmpty()) {
			ImageLoader.getInstance(adapter).loadPlayers();
			players = adapter.getItems();
		}
		return players;
	}
}
