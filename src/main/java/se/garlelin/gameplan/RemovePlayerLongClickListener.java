/*
 * A long press passes the bound fixture to the adapter's removePlayer and returns true, which
 * consumes the event so no normal click follows.
 */
package se.garlelin.gameplan;

import android.view.View;

final class RemovePlayerLongClickListener implements View.OnLongClickListener {
	final PlayerListAdapter owner;
	private final Fixture fixture;
    
    RemovePlayerLongClickListener(PlayerListAdapter owner, Fixture fixture) {
		this.owner = owner;
        this.fixture = fixture;
    }

	@Override
	public boolean onLongClick(View v) {
		this.owner.removePlayer(this.fixture);
		
		return true;
	}
}
