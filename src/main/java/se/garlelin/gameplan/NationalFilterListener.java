package se.garlelin.gameplan;

import android.widget.CompoundButton;

final class NationalFilterListener implements CompoundButton.OnCheckedChangeListener {

	final GamePlanView planView;

	NationalFilterListener(final GamePlanView planView) {
		this.planView = planView;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Only enabling is tracked, and the filter is stored before onFilterChanged reads it.
		if (isChecked)
			GamePlanView.tracker.trackPageView("UseFilter");
		planView.saveFilterFlag("national", isChecked);
		planView.onFilterChanged();
	}
}
