/*
 * Builds and pushes the RemoteViews for home-screen widgets, each of which shows one configured
 * player's next fixture. On a deletion broadcast, onReceive clears that widget's stored
 * preferences. On an update broadcast it passes every widget id of the addressed component through
 * createViews, which finds the configured player id in the shared PlayerListAdapter and hands the
 * matching Fixture to buildPlayerViews, or falls back to an error layout. buildPlayerViews reads
 * the default shared preferences for the app mode and the tap action, fetches a missing photo or
 * logo before returning, and wires the tap targets. updateWidget lets other code push an already
 * loaded Fixture directly.
 */
package se.garlelin.gameplan;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;
import java.util.List;

public class GamePlanWidgetProvider extends AppWidgetProvider {

	/**
	 * Layout used when the configured player can't be resolved: a fixed error label, the other
	 * three text views set to empty, the app icon in place of the photo, and the alarm icon
	 * hidden.
	 */
	private static RemoteViews createFailedViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.player_widget);
		views.setTextViewText(R.id.tvName, "Failed to load player");
		views.setTextViewText(R.id.tvNextGame, "");
		views.setTextViewText(R.id.tvCompetition, "");
		views.setTextViewText(R.id.tvDate, "");
		views.setImageViewResource(R.id.ivPlayer, R.drawable.icon);
		views.setViewVisibility(R.id.ivAlarm, View.INVISIBLE);

		return views;
	}
	
	/**
	 * Builds one widget's complete view from a Fixture and never returns null. It may block until
	 * an image download thread finishes, because it joins those threads before going on.
	 */
	private static RemoteViews buildPlayerViews(Context context, int appWidgetId, Fixture item) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Only a stored value of exactly "players", or a missing key, selects players mode; any
		// other value selects team mode.
		boolean playersMode = "players".equals(preferences.getString("app_mode", "players"));
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.player_widget);

		// Background theming applies only when DeviceUtils.isSdkAbove7 holds; otherwise the
		// layout's own background stays. Each per-widget colour string maps to one drawable, and
		// an unknown or missing value falls through to black.
		if (DeviceUtils.isSdkAbove7()) {
			String bgValue = WidgetConfigureActivity.loadWidgetColor(context, appWidgetId);
			if ("transparent".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_transparent);
			} else if ("blue".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_blue);
			} else if ("green".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_green);
			} else if ("pink".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_pink);
			} else if ("purple".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_purple);
			} else if ("red".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_red);
			} else if ("turquoise".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_turquoise);
			} else if ("dark blue".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_blue_dark);
			} else if ("white".equals(bgValue)) {
				// The light backgrounds (white, both golds and silver) also switch all four text
				// views to dark_text. The other backgrounds keep the layout's text colours.
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_white);
				views.setTextColor(R.id.tvNextGame, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvCompetition, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvDate, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvName, context.getResources().getColor(R.color.dark_text));
			} else if ("gold warm".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_gold);
				views.setTextColor(R.id.tvNextGame, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvCompetition, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvDate, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvName, context.getResources().getColor(R.color.dark_text));
			} else if ("gold shine".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_gold2);
				views.setTextColor(R.id.tvNextGame, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvCompetition, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvDate, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvName, context.getResources().getColor(R.color.dark_text));
			} else if ("silver".equals(bgValue)) {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_silver);
				views.setTextColor(R.id.tvNextGame, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvCompetition, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvDate, context.getResources().getColor(R.color.dark_text));
				views.setTextColor(R.id.tvName, context.getResources().getColor(R.color.dark_text));
			} else {
				views.setInt(R.id.llWidget, "setBackgroundResource", R.drawable.widget_bg2_black);
			}
		}
		
		Drawable playerImage;
		// Players mode shows the photo over a shadow background with zero top padding. Team mode
		// removes the shadow, adds top padding and shows the national or the club logo.
		if (playersMode) {
			if (DeviceUtils.isSdkAbove7()) {
				if (DeviceUtils.isJellyBeanOrLater()) {
					// Set padding to zero
					setShadowPadding(views, 0);
				}
				views.setInt(R.id.rlShadow, "setBackgroundResource", R.drawable.photo_shadow);
			}
			playerImage = item.getPhoto();
			// The photo lookup escalates in three steps: the drawable already on the Fixture, then
			// ImageLoader.loadPhoto, then a download on a new thread followed by another
			// loadPhoto. If all three leave it null, the image view is not set.
			if (playerImage == null) {
				ImageLoader.loadPhoto(item);
				playerImage = item.getPhoto();
				if (playerImage == null) {
					// Fetch the image on a separate thread and wait for it
					Thread thread = new Thread(new PhotoDownloadRunnable(item));
					thread.start();
					try {
						// join makes the download synchronous. An interrupt is swallowed, and the
						// method goes on with whatever the following loadPhoto finds.
						thread.join();
					} catch (InterruptedException e) {}
					ImageLoader.loadPhoto(item);
					playerImage = item.getPhoto();
				}
			}
		} else {
			if (DeviceUtils.isSdkAbove7()) {
				// 7 dp converted to pixels for the screen density, e.g. 14 px at density 2.0. It
				// is applied only on Jelly Bean or later, the API level that setShadowPadding
				// targets.
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
				if (DeviceUtils.isJellyBeanOrLater()) {
					// Set padding to 7 dips
					setShadowPadding(views, padding);
				}
				// Resource id 0 removes the shadow background entirely.
				views.setInt(R.id.rlShadow, "setBackgroundResource", 0);
			}
			// National and club logos are separate fields, but both are filled by
			// ImageLoader.loadLogo. The same sequence as for the photo applies: cached drawable,
			// then load, then download and reload.
			if (item.isNational()) {
				playerImage = item.getNationalLogo();
				if (playerImage == null) {
					ImageLoader.loadLogo(item);
					playerImage = item.getNationalLogo();
					if (playerImage == null) {
						Thread thread = new Thread(new NationalLogoDownloadRunnable(item));
						thread.start();
						try {
							thread.join();
						} catch (InterruptedException e) {}
						ImageLoader.loadLogo(item);
						playerImage = item.getNationalLogo();
					}
				}
			} else {
				playerImage = item.getClubLogo();
				if (playerImage == null) {
					ImageLoader.loadLogo(item);
					playerImage = item.getClubLogo();
					if (playerImage == null) {
						Thread thread = new Thread(new ClubLogoDownloadRunnable(item));
						thread.start();
						try {
							thread.join();
						} catch (InterruptedException e) {}
						ImageLoader.loadLogo(item);
						playerImage = item.getClubLogo();
					}
				}
			}
		}
		if (playerImage != null) {
			// RemoteViews takes a Bitmap rather than a Drawable, so the cached image is cast to
			// BitmapDrawable to pull out its bitmap.
			views.setImageViewBitmap(R.id.ivPlayer, ((BitmapDrawable) playerImage).getBitmap());
		}
		
		String playerId = item.getPlayerId();

		// widgetImageAction decides what tapping the picture does. "sync", which is the default,
		// starts the refresh service for this widget; any other value opens the player details
		// screen.
		String picAction = preferences.getString("widgetImageAction", "sync");
		Intent intent;
		if ("sync".equals(picAction)) {
			intent = new Intent(context, GamePlanWidgetProvider$WidgetService.class);
			// Intents that differ only in extras match each other, so FLAG_UPDATE_CURRENT would
			// overwrite another widget's extras. Appending the widget id keeps each widget's
			// PendingIntent distinct. The player id does the same for the details intent.
			intent.setAction("se.sampledev.gameplan.WIDGET_REFRESH" + appWidgetId);
		} else {
			intent = new Intent(context, PlayerDetailsActivity.class);
			intent.setAction("se.sampledev.gameplan.PlayerDetails." + playerId);
		}
		// The same three extras go to either target. The refresh service reads the player id and
		// the widget id from them.
		intent.putExtra("playerId", playerId);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.putExtra("mode", "from_list");
		// The PendingIntent kind (service or activity) has to match the component chosen above, so
		// the same picAction test is repeated here.
		if ("sync".equals(picAction))
			views.setOnClickPendingIntent(R.id.ivPlayer, PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		else
			views.setOnClickPendingIntent(R.id.ivPlayer, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		// The heading follows the app mode: the player's name in players mode, the team name
		// otherwise.
		views.setTextViewText(R.id.tvName, playersMode ? item.getName() : item.getTeamName());
		String status = item.getTitle();
		// A title that splits on " vs " into exactly two parts is redrawn as bold HTML. While a
		// match is playing or after it ends, the result goes between the names with two
		// non-breaking spaces on each side, e.g. "<b>A&nbsp;&nbsp;2-1&nbsp;&nbsp;B</b>". Any other
		// title, and "N/A", is passed through unchanged.
		if (status != null && !"N/A".equals(status)) {
			String[] teams = status.split(" vs ");
			if (teams != null && teams.length == 2) {
				// The game state strings (PLAYING, ENDED, ...) are read from getMatchState().
				if ("PLAYING".equals(item.getMatchState()) || "ENDED".equals(item.getMatchState())) {
					status = "<b>" + teams[0] + "&nbsp;&nbsp;" + item.getResult() + "&nbsp;&nbsp;" + teams[1] + "</b>";
				} else {
					status = "<b>" + teams[0] + "</b> vs <b>" + teams[1] + "</b>";
				}
			}
		}
		views.setTextViewText(R.id.tvNextGame, Html.fromHtml(status));
		views.setTextViewText(R.id.tvCompetition, item.getCompetition());
		// For a postponed, cancelled, suspended, live or finished match, the date line shows the
		// Fixture's progress text instead of the kickoff time.
		if ("POSTPONED".equals(item.getMatchState())
				|| "CANCELLED".equals(item.getMatchState())
				|| "PLAYING".equals(item.getMatchState())
				|| "ENDED".equals(item.getMatchState())
				|| "SUSPENDED".equals(item.getMatchState())) {
			views.setTextViewText(R.id.tvDate, Html.fromHtml("<b>" + item.getProgressText(context) + "</b>"));
		} else {
			// Otherwise the kickoff is written as the weekday name, a space, the long date, a
			// comma and the time, each in the device's locale and clock format. A Fixture with no
			// date shows "N/A".
			String text = "N/A";
			Date date = item.getDate();
			if (date != null) {
				java.text.DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(context);
				java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
				String datePart = dateFormat.format(date);
				String timePart = timeFormat.format(date);
				String dayPart = android.text.format.DateFormat.format("EEEE", date).toString();
				StringBuilder sb = new StringBuilder(dayPart).append(" ").append(datePart).append(", ").append(timePart);
				// Only the first character is uppercased; the rest stays exactly as the locale
				// formatted it.
				text = sb.substring(0, 1).toUpperCase() + sb.substring(1);
			}
			views.setTextViewText(R.id.tvDate, Html.fromHtml("<b>" + text + "</b>"));
		}
		boolean hidden = !item.hasReminder();

		// The alarm icon shows only for items with a reminder.
		views.setViewVisibility(R.id.ivAlarm, hidden ? View.INVISIBLE : View.VISIBLE);

		// Tapping the menu area opens GamePlanView in a new task, with this player's id as an
		// extra.
		Intent openMenuIntent = new Intent(context, GamePlanView.class);
		openMenuIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		openMenuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The player id in the action keeps each player's menu PendingIntent distinct, because all
		// of them use request code 0.
		openMenuIntent.setAction("se.garlelin.gameplan.selectplayer." + playerId);
		openMenuIntent.putExtra("playerId", playerId);
		views.setOnClickPendingIntent(R.id.llMenu, PendingIntent.getActivity(context, 0, openMenuIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		return views;
	}
	
	/**
	 * Called with a Fixture already in hand, so it skips the player lookup that createViews
	 * performs.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Fixture item) {
		RemoteViews views = buildPlayerViews(context, appWidgetId, item);
		if (views != null) {			
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void setShadowPadding(RemoteViews views, int padding) {
		views.setViewPadding(R.id.rlShadow, 0, padding, 0, 0);
	}
	
	/**
	 * Returns null when the manager has no info for the id, when the id is 0, or when the widget
	 * was not created with player_widget; the caller then leaves that widget alone. A blank stored
	 * player id, an empty player list after a load attempt, or no matching player each give the
	 * error view.
	 */
	static RemoteViews createViews(Context context, AppWidgetManager appWidgetManager, int widgetId) {
		RemoteViews resultViews = null;
		AppWidgetProviderInfo widgetProviderInfo = appWidgetManager.getAppWidgetInfo(widgetId);
		if (widgetProviderInfo != null && widgetId != 0 && widgetProviderInfo.initialLayout == R.layout.player_widget) {
			String playerId = WidgetConfigureActivity.loadWidgetTarget(context, widgetId);
			if (playerId != null && !"".equals(playerId.trim())) {
				PlayerListAdapter instance = PlayerListAdapter.getInstance(context);
				List<Fixture> items = instance.getItems();
				// When the shared adapter holds no players, ImageLoader.loadPlayers is asked to
				// fill it before the lookup runs.
				if (items == null || items.isEmpty()) {
					// Try to load items
					ImageLoader.getInstance(instance).loadPlayers();
					items = instance.getItems();
				}
				if (!items.isEmpty()) {
					Fixture item = null;
					// The first player whose player id equals the configured id is used.
					for (Fixture i : items) {
						if (playerId.equals(i.getPlayerId())) {
							item = i;
							break;
						}
					}
					if (item != null) {
						resultViews = buildPlayerViews(context, widgetId, item);
					} else {
						resultViews = createFailedViews(context);
					}
				} else {
					resultViews = createFailedViews(context);
				}
			} else {
				resultViews = createFailedViews(context);
			}
		}		

		return resultViews;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Each removed widget's stored per-widget preferences are dropped through
		// clearWidgetPrefs.
		super.onDeleted(context, appWidgetIds);
		for (int appWidgetId : appWidgetIds) {
			WidgetConfigureActivity.clearWidgetPrefs(context, appWidgetId);
		}		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A deletion broadcast is handled here instead of going to super.onReceive. Its single
		// widget id is wrapped in an array for onDeleted, and an invalid id is ignored.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final Bundle extras = intent.getExtras();
	        int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
	            this.onDeleted(context, new int[] { widgetId });
	        }			
		} else {
			super.onReceive(context, intent);
		}
		
		// Both the app's own update action and the system update action rebuild every widget of
		// the component the intent was addressed to. A widget whose createViews returns null is
		// not updated.
		if (action.equals("se.garlelin.gameplan.WIDGET_UPDATE") || action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName componentName = intent.getComponent();

			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
			for (int i : appWidgetIds) {
				RemoteViews views = createViews(context, appWidgetManager, i);
				if (views != null) {
					appWidgetManager.updateAppWidget(i, views);
				}
			}
		}
	}
}
