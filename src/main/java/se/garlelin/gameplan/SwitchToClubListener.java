package se.garlelin.gameplan;

import android.content.DialogInterface;

import java.util.List;

/**
 * Dialog button handler that switches the checked players to club, passing the shared checked
 * array on to the view.
 */
final class SwitchToClubListener implements DialogInterface.OnClickListener {

	final GamePlanView planView;
	private final List games;
	private final boolean[] selected;

	SwitchToClubListener(final GamePlanView planView, final List games, final boolean[] selected) {
		this.planView = planView;
		this.games = games;
		this.selected = selected;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		planView.switchAll(false, games, selected);
	}

}
