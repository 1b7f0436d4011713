/*
 * Rate-dialog button handler that opts out of rating by setting never_rate in the given
 * preferences, then tracks the choice.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateNeverListener implements DialogInterface.OnClickListener {

	final GamePlanView planView;
	private final SharedPreferences prefs;

	RateNeverListener(final GamePlanView planView, final SharedPreferences prefs) {
		this.planView = planView;
		this.prefs = prefs;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("never_rate", true);
		// commit writes synchronously, so the flag is stored before this callback returns.
		editor.commit();
		GamePlanView.tracker.trackPageView("rateNever");
	}

}
