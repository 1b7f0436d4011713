/*
 * Cancelling the dialog clears the activity's searching flag, which stops the player search loop
 * at its next check.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class SearchPlayerCancelListener implements DialogInterface.OnCancelListener {
	final SearchPlayerActivity activity;

	SearchPlayerCancelListener(SearchPlayerActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.searching = false;
	}
}
