/*
 * Starts a team search on each click, whichever view sent it.
 */
package se.garlelin.gameplan;

import android.view.View;

final class TeamSearchClickListener implements View.OnClickListener {
	final SearchTeamActivity activity;

	TeamSearchClickListener(SearchTeamActivity searchTeamActivity) {
		activity = searchTeamActivity;
	}

	public final void onClick(View arg0) {
		activity.startSearch();
	}
}
