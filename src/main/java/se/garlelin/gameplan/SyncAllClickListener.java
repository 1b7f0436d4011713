package se.garlelin.gameplan;

import android.view.View;

/**
 * Forwards clicks to the GamePlanView's sync-all handler
 */
final class SyncAllClickListener implements View.OnClickListener {
	
	final GamePlanView view;

	SyncAllClickListener(GamePlanView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view is ignored; every attached view runs the same handler.
		view.syncAll();
	}
	
}
