/*
 * Starts a player search for every editor action, whatever its id or key event, and returns true
 * to mark the action consumed.
 */
package se.garlelin.gameplan;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final SearchPlayerActivity activity;

	SearchEditorActionListener(SearchPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		activity.startSearch();
		return true;
	}
}
