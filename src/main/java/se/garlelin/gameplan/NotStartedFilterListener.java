package se.garlelin.gameplan;

import android.widget.CompoundButton;

final class NotStartedFilterListener implements CompoundButton.OnCheckedChangeListener {

	final GamePlanView planView;

	NotStartedFilterListener(final GamePlanView planView) {
		this.planView = planView;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Only switching a filter on is tracked, and the filter is stored before onFilterChanged
		// reads it.
		if (isChecked)
			GamePlanView.tracker.trackPageView("UseFilter");
		planView.saveFilterFlag("notStarted", isChecked);
		planView.onFilterChanged();
	}
}
