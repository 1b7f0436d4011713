package se.garlelin.gameplan;

import android.view.View;

final class HelpItemClickListener implements View.OnClickListener {

	private final int first;

	private final int second;

	HelpItemClickListener(final HelpActivity activity, final int first, final int second) {
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void onClick(final View v) {
		// Each click hands the same two ids to the activity's toggleSection.
		activity.toggleSection(first, second);
	}

	final HelpActivity activity;
}
