/*
 * Rate-dialog button handler that tracks the choice, sets never_rate just as the opt-out button
 * does, and starts the intent supplied by the caller.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

final class RateNowListener implements DialogInterface.OnClickListener {

	final GamePlanView planView;
	private final SharedPreferences prefs;
	private final Intent intent;

	RateNowListener(final GamePlanView planView, final SharedPreferences prefs, final Intent intent) {
		this.planView = planView;
		this.prefs = prefs;
		this.intent = intent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		GamePlanView.tracker.trackPageView("rateNow");

		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("never_rate", true);
		// Committed before startActivity, so the flag is stored even if starting the activity
		// throws.
		editor.commit();

		planView.startActivity(intent);
	}

}
