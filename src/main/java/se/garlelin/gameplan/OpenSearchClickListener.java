package se.garlelin.gameplan;

import android.view.View;

/** Handle clicks that open the search screen
 */
final class OpenSearchClickListener implements View.OnClickListener {
	
	final GamePlanView view;

	OpenSearchClickListener(GamePlanView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Opens search on every click, whatever view was clicked.
		view.openSearch();
	}
}
