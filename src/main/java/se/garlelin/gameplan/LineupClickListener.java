/*
 * On a tap, logs a "ShowLineup" page view when the adapter's tracker exists, then opens
 * LineupTabsPager with the fixture's player id, taken from its URL path, and with isHomeTeam
 * always true.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.view.View;

import se.garlelin.gameplan.fragment.LineupTabsPager;

final class LineupClickListener implements View.OnClickListener {
	final PlayerListAdapter owner;
	private final Fixture fixture;
    
    LineupClickListener(PlayerListAdapter ownerclass, Fixture fixture) {
		this.owner = ownerclass;
        this.fixture = fixture;
    }
    
	@Override
	public void onClick(View view) {
		if (PlayerListAdapter.tracker != null) {
			PlayerListAdapter.tracker.trackPageView("ShowLineup");
		}
		// Display team players (lineup to be specific)
		Intent intent = new Intent(owner.getContext(), LineupTabsPager.class);
		intent.putExtra("playerId", fixture
				.getPlayerId());
		intent.putExtra("isHomeTeam",
				true);
		owner.context
				.startActivity(intent);
	}
}
