package se.garlelin.gameplan;

import android.view.View;

/**
 * Primary click listener, forwarding clicks to the GamePlanView's primary click handler
 */
final class PrimaryClickListener implements View.OnClickListener {
	
	final GamePlanView view;

	PrimaryClickListener(GamePlanView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view is ignored; every attached view runs the same handler.
		view.syncAll();
	}
	
}
