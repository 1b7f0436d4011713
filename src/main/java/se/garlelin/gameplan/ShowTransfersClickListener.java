package se.garlelin.gameplan;

import android.view.View;

/** 
 * Forwards clicks to the GamePlanView's transfers screen handler
 */
final class ShowTransfersClickListener implements View.OnClickListener {
	
	final GamePlanView view;
	
	/**
	 * Construct a new instance for a certain GamePlanView
	 * @param view the view to forward clicks to
	 */
	ShowTransfersClickListener(GamePlanView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view is ignored; every attached view runs the same secondary handler.
		view.showTransfers();
	}

}
