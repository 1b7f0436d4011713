/*
 * Click handler that stops a running game sync by clearing syncRunning, then hides the progress
 * bar and shows the sync button again.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class StopSyncClickListener implements View.OnClickListener {

	final GamePlanView planView;
	private final ProgressBar progressBar;
	private final ImageButton button;

	StopSyncClickListener(final GamePlanView planView, final ProgressBar progressBar, final ImageButton button) {
		this.planView = planView;
		this.progressBar = progressBar;
		this.button = button;
	}

	@Override
	public final void onClick(final View v) {
		// SyncGamesThread checks this flag before each fixture, so a refresh already in progress
		// still finishes.
		planView.syncRunning = false;
		progressBar.setVisibility(View.GONE);
		button.setVisibility(View.VISIBLE);
	}
}
