package se.garlelin.gameplan;

import android.content.Intent;
import android.view.View;

/** Handle events when the user chooses to show other competitions */
final class ShowCompetitionsListener implements View.OnClickListener {
	final GamePlanView view;

	ShowCompetitionsListener(GamePlanView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The page view is tracked before the competitions screen opens.
		GamePlanView.tracker.trackPageView("ShowCompetitions");
		Intent intent = new Intent(view, CompetitionsActivity.class);
		view.startActivity(intent);
	}
}
