package se.garlelin.gameplan;

import android.content.DialogInterface;

import java.util.List;

/**
 * Dialog button handler that selects every game, passing the shared selected array on to the view.
 */
final class SelectAllListener implements DialogInterface.OnClickListener {

	final GamePlanView planView;
	private final List games;
	private final boolean[] selected;

	SelectAllListener(final GamePlanView planView, final List games, final boolean[] selected) {
		this.planView = planView;
		this.games = games;
		this.selected = selected;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		planView.switchAll(true, games, selected);
	}

}
