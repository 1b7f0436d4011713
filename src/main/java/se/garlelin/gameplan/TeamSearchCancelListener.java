/*
 * Cancelling the dialog clears the activity's searching flag, which stops the team search loop at
 * its next check.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class TeamSearchCancelListener implements DialogInterface.OnCancelListener {
	final SearchTeamActivity activity;
	
	TeamSearchCancelListener(SearchTeamActivity searchTeamActivity) {
		activity = searchTeamActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.searching = false;
	}

}
