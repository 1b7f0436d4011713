/*
 * Checkbox callback for the ended filter: switching it on is tracked as a page view, then the flag
 * is stored under "ended" and the view re-filters.
 */
package se.garlelin.gameplan;

import android.widget.CompoundButton;

final class EndedFilterListener implements CompoundButton.OnCheckedChangeListener {

	final GamePlanView planView;

	EndedFilterListener(final GamePlanView planView) {
		this.planView = planView;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (isChecked)
			GamePlanView.tracker.trackPageView("UseFilter");
		planView.saveFilterFlag("ended", isChecked);
		planView.onFilterChanged();
	}
}
