/*
 * Before a match starts, setGame shows days, hours and minutes left; once the start passes, it
 * shows the result. It checks the states in order: missing date, postponed or cancelled,
 * suspended, then whether the start time has passed. The playing field records whether the last
 * call showed a started game. statusText reads the game field, so it works only after setGame has
 * assigned it.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

/**
 * Shows either a countdown to a Fixture's start or its result; setGame also writes a status into
 * the fixture's match state ("PLAYING") and clears it when there is no date.
 */
public class CountdownView extends TextView {

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountdownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Wraps the result in bold with a non-breaking space on each side, then parses the markup with
	 * Html.fromHtml so the TextView renders it.
	 */
	private Spanned statusText() {
		String text = "<b>&nbsp;" + game.getResult() + "&nbsp;</b>";
		return Html.fromHtml(text);
	}

	private Fixture game;
	private boolean playing;

	public final void setGame(Fixture game) {
		this.game = game;
		// game must not be null, because its date is read straight away.
		Date startTime = this.game.getDate();
		Date now = new Date();

		// Sets the default style first, so that the suspended and started branches can override it
		// afterwards.
		this.setTextAppearance(getContext(),
				R.style.Countdown_countdown);

		if (startTime == null) {
			this.setText("N/A");
			game.setMatchState(null);
			playing = false;
			return;
		}

		// Checked before the start time, so a postponed or cancelled match keeps its progress text
		// even after its scheduled start.
		if ("POSTPONED".equals(game.getMatchState())
				|| "CANCELLED".equals(game.getMatchState())) {
			playing = false;
			this.setText(game.getProgressText(getContext()));
			return;
		}

		if ("SUSPENDED".equals(game.getMatchState())) {
			playing = false;
			this.setText(statusText());
			this.setTextAppearance(getContext(),
					R.style.Countdown_gameStarted);

			return;
		}

		// Counts as started only when the start is strictly earlier than now; an equal time falls
		// through to the countdown.
		boolean gameStarted = startTime.getTime() < now.getTime();

		if (gameStarted) {
			this.setText(statusText());
			this.setTextAppearance(this.getContext(),
					R.style.Countdown_gameStarted);
			// An ENDED state is kept; every other state is overwritten with PLAYING while the
			// result is shown.
			if (!"ENDED".equals(game.getMatchState())) {
				game.setMatchState("PLAYING");
			}
			playing = true;
		} else {
			Spanned timeString;

			if (startTime == null) {
				timeString = new SpannableString("N/A");
			} else {
				long thisTime = System.currentTimeMillis();

				// The time is read again here rather than taken from now, so it may already be
				// past the start; reverse then prefixes the text with "- ".
				long delta = Math.abs(thisTime - startTime.getTime());

				// Milliseconds to days
				long days = delta / 1000 / 3600 / 24;

				// Milliseconds to hours
				long hours = (delta - days * 3600 * 1000 * 24) / 1000 / 3600;

				// Milliseconds to minutes
				long minutes = (delta - hours * 3600 * 1000 - days * 3600
						* 1000 * 24) / 1000 / 60;

				boolean reverse = false;

				if (thisTime > startTime.getTime()) {
					reverse = true;
				}

				// Rounds the truncated minutes up, carrying 60 minutes into an hour and 24 hours
				// into a day. For example, with 1d 1h 1m 1s left, delta is 90,061,000 ms, which
				// gives days 1, hours 1, minutes 1, shown as 1d 1h 2m.
				if (!reverse) {
					minutes += 1;

					if (minutes == 60) {
						minutes = 0;
						hours += 1;
					}

					if (hours == 24) {
						hours = 0;
						days += 1;
					}
				}

				String dStr = new StringBuilder(
						String.valueOf(days)).toString();
				String hStr = new StringBuilder(
						String.valueOf(hours)).toString();
				String mStr = new StringBuilder(
						String.valueOf(minutes)).toString();

				// Only the unit letters are bold; Html.fromHtml turns the markup into spans
				// further down.
				dStr += "<b>d</b> ";
				hStr += "<b>h</b> ";
				mStr += "<b>m</b>";

				String countdown = dStr + hStr + mStr;

				if (reverse) {
					countdown = "- " + countdown;
				}
				timeString = Html.fromHtml(countdown);
			}
			setText(timeString);
			playing = false;
		}
	}

}
