/*
 * Starts a team search for every editor action, whatever the action ID, and returns true so the
 * event counts as handled.
 */
package se.garlelin.gameplan;

import android.view.KeyEvent;
import android.widget.TextView;

final class TeamSearchEditorActionListener implements TextView.OnEditorActionListener {
	final SearchTeamActivity activity;

	TeamSearchEditorActionListener(SearchTeamActivity searchTeamActivity) {
		activity = searchTeamActivity;
	}

	public final boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		activity.startSearch();
		return true;
	}
}
