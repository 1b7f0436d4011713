/*
 * Checkbox callback for the club filter: switching it on is tracked as a page view, then the flag
 * is stored under "club" and the view re-filters.
 */
package se.garlelin.gameplan;

import android.widget.CompoundButton;

final class ClubFilterListener implements CompoundButton.OnCheckedChangeListener {

	final GamePlanView planView;

	ClubFilterListener(final GamePlanView planView) {
		this.planView = planView;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (isChecked)
			GamePlanView.tracker.trackPageView("UseFilter");
		planView.saveFilterFlag("club", isChecked);
		planView.onFilterChanged();
	}
}
