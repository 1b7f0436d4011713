/*
 * Starts a player search on the search activity each time the view it is attached to is clicked.
 */
package se.garlelin.gameplan;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
	final SearchPlayerActivity activity;

	SearchClickListener(SearchPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startSearch();
	}
}
