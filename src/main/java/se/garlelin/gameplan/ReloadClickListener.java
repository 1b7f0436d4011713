package se.garlelin.gameplan;

import android.view.View;

/** Handle clicks that reload the GamePlanView data
 */
final class ReloadClickListener implements View.OnClickListener {
	
	final GamePlanView view;

	ReloadClickListener(GamePlanView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Reloads on every click, whatever view was clicked.
		view.openSearch();
	}
}
