/*
 * Schedules and cancels game-reminder alarms and handles them when they fire.
 * `scheduleGameNotification` cancels any earlier alarm for the player, then sets a wake-up
 * broadcast back to this receiver. The alarm fires the reminder-time preference's number of
 * minutes before the game. Both methods build the action from the player id in the same way, so
 * they refer to the same `PendingIntent`. `onReceive` hands the fired intent to
 * `GameNotificationTask`. `formatGameDate` and `buildNotificationViews` are shared helpers for
 * text and layout.
 */
package se.garlelin.gameplan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DateFormat;
import java.util.Date;

public class NotificationHandler extends BroadcastReceiver {

	static GoogleAnalyticsTracker tracker;
	static int notificationId = 0;

	/**
	 * Returns "" for a null or blank input and "N/A" when `parseMatchDate` yields null. Otherwise
	 * it returns weekday, long date and time, e.g. "Saturday " + long date + ", " + time, with the
	 * first letter in upper case.
	 */
	static String formatGameDate(Context ctx, String dateString) {
		String result;
		if (dateString != null && !dateString.trim().equals("")) {
			final Date date = DeviceUtils.parseMatchDate(dateString, ctx);
			if (date != null) {
				final DateFormat longDateFormat = android.text.format.DateFormat.getLongDateFormat(ctx);
				final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(ctx);
				final String dateText = longDateFormat.format(date);
				final String timeText = timeFormat.format(date);
				final String dayName = android.text.format.DateFormat.format("EEEE", date).toString();
				final String text = dayName + " " + dateText + ", " + timeText;
				// Capitalize the first letter
				result = text.substring(0, 1).toUpperCase() + text.substring(1);
			} else {
				result = "N/A";
			}
		} else {
			result = "";
		}
		return result;
	}

	public static void scheduleGameNotification(Fixture game, Context ctx) {
		final Date date = game.getDate();
		if (date != null) {
			if (game.hasReminder() && game.getPlayerId() != null) {
				// Clears any alarm already set for this player before the new one is set.
				cancelGameNotification(game, ctx);

				final Intent intent = new Intent(ctx, NotificationHandler.class);
				// Extras do not tell PendingIntents apart, so the action carries the player id.
				// cancelGameNotification must build the same action.
				intent.setAction("se.example.gameplan.GAME_NOTIFICATION_" + game.getPlayerId().replace("/","_"));
				intent.putExtra("player_url", game.getNationalUrl());
				intent.putExtra("player_id", game.getPlayerId());
				intent.putExtra("player_date", game.getDateString());
				intent.putExtra("player_name", game.getName());
				intent.putExtra("player_game", game.getTitle());
				intent.putExtra("game_state", game.getMatchState());
				intent.putExtra("game_progress", game.getProgressText(ctx));
				intent.putExtra("team_name", game.getTeamName());
				intent.putExtra("competition", game.getCompetition());
				PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
				final String time_before_game = prefs.getString("reminder_time", "15");
				// The preference is in minutes, so the default "15" gives 900000 ms. A value that
				// is not a number throws here.
				final long time_before_game_millis = 60 * 1000 * Integer.parseInt(time_before_game);
				long millis = date.getTime() - time_before_game_millis;
				// No alarm is set when the trigger time is before the epoch or more than 10 s in
				// the past. For example, with a 20:00 game and a 15-minute lead, the alarm is set
				// for 19:45; if the clock already shows 19:50, nothing is set.
				if (millis >= 0 && millis >= System.currentTimeMillis() - 10000) {
					AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
					// `RTC_WAKEUP` wakes the device, so the reminder arrives even while the screen
					// is off.
					am.set(AlarmManager.RTC_WAKEUP, millis, pi);
				}
			}
		}
	}

	/**
	 * Builds a notification layout with the app icon and the given text.
	 */
	static RemoteViews buildNotificationViews(Context ctx, String text) {
		final RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.notification_layout);
		views.setImageViewResource(R.id.ivNotify, R.drawable.icon_notification);
		views.setTextViewText(R.id.tvNotify, text);
		return views;
	}

	public static void cancelGameNotification(Fixture game, Context ctx) {
		final Intent intent = new Intent(ctx, NotificationHandler.class);
		// This precondition is required: getPlayerId() must be non-null. The action must match
		// scheduleGameNotification for the cancel to hit.
		intent.setAction("se.example.gameplan.GAME_NOTIFICATION_" + game.getPlayerId().replace("/","_"));
		intent.putExtra("player_url", game.getGameUrl());
		intent.putExtra("player_id", game.getPlayerId());
		intent.putExtra("player_date", game.getDateString());
		intent.putExtra("player_name", game.getName());
		intent.putExtra("player_game", game.getTitle());
		intent.putExtra("game_state", game.getMatchState());
		intent.putExtra("game_progress", game.getProgressText(ctx));
		intent.putExtra("team_name", game.getTeamName());
		intent.putExtra("competition", game.getCompetition());
		// Flags 0 look up the `PendingIntent` by its action and target only; the extras play no
		// part in the match.
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, 0);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		try {
			// Any exception from the cancel is swallowed, so callers such as
			// `scheduleGameNotification` carry on.
			am.cancel(pi);
		} catch (Exception e) {
			// Ignored
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		(new GameNotificationTask(this,context,intent)).execute();
	}
}
