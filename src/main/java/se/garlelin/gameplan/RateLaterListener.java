/*
 * Rate-dialog button handler for postponing: it only records a page view and writes no preference,
 * so never_rate is left as it was.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class RateLaterListener implements DialogInterface.OnClickListener {

	final GamePlanView planView;

	RateLaterListener(final GamePlanView planView) {
		this.planView = planView;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		GamePlanView.tracker.trackPageView("rateLater");
	}

}
