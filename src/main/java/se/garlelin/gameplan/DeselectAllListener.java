package se.garlelin.gameplan;

import android.content.DialogInterface;

import java.util.List;

/**
 * Dialog button handler that clears every game's selection, passing the shared selected array on
 * to the view.
 */
final class DeselectAllListener implements DialogInterface.OnClickListener {

	final GamePlanView planView;
	private final List games;
	private final boolean[] selected;

	DeselectAllListener(final GamePlanView planView, final List games, final boolean[] selected) {
		this.planView = planView;
		this.games = games;
		this.selected = selected;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		planView.switchAll(false, games, selected);
	}

}
