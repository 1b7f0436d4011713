/*
 * Click listener that ignores every click and never reads the GamePlanView it holds.
 */
package se.garlelin.gameplan;

import android.view.View;

/** No-op click listener */
final class NoOpClickListener implements View.OnClickListener {
	final GamePlanView view;

	NoOpClickListener(GamePlanView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
	}
	
}
