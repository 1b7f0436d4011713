package se.garlelin.gameplan;

import android.widget.CompoundButton;

final class PlayingFilterListener implements CompoundButton.OnCheckedChangeListener {

	final GamePlanView planView;

	PlayingFilterListener(final GamePlanView planView) {
		this.planView = planView;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Only enabling is tracked, and the filter is set before onFilterChanged reads it.
		if (isChecked)
			GamePlanView.tracker.trackPageView("UseFilter");
		planView.saveFilterFlag("playing", isChecked);
		planView.onFilterChanged();
	}
}
