/*
 * Opens the lineup screen for a fixture on click, logging a page view when a tracker exists.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.view.View;

import se.garlelin.gameplan.fragment.LineupTabsPager;

final class ShowLineupClickListener implements View.OnClickListener {
	final PlayerListAdapter adapter;
	private final Fixture player;

	ShowLineupClickListener(final PlayerListAdapter playerListAdapter, final Fixture player) {
		super();
		this.adapter = playerListAdapter;
		this.player = player;
	}

	@Override
	public final void onClick(final View v) {
		if (PlayerListAdapter.tracker != null) {
			PlayerListAdapter.tracker.trackPageView("ShowLineup");
		}
		final Intent myIntent = new Intent(adapter.getContext(), LineupTabsPager.class);
		// The lineup screen receives the fixture's player id, not the fixture object.
		myIntent.putExtra("playerId", player.getPlayerId());
		// isHomeTeam is always sent as false from this listener.
		myIntent.putExtra("isHomeTeam", false);
		adapter.context.startActivity(myIntent);
	}
}
