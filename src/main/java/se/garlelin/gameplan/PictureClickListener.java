package se.garlelin.gameplan;

import android.content.Intent;
import android.view.View;

/**
 * Opens the squad screen for the player's team, or removes the player in player mode or when
 * the team name is "N/A".
 */
final class PictureClickListener implements android.view.View.OnClickListener
{
	final PlayerListAdapter store;
	private final boolean playerMode;
	private final Fixture player;

	PictureClickListener(PlayerListAdapter store, boolean playerMode, Fixture player)
	{
		this.store = store;
		this.playerMode = playerMode;
		this.player = player;
	}

	@Override
	public final void onClick(View v)
	{
		// In player mode or with a team name of "N/A", the click removes the player and no squad
		// screen opens.
		if ((this.playerMode) || ("N/A".equals(this.player.getTeamName())))
		{
			this.store.removePlayer(this.player);
			return;
		}

		if (PlayerListAdapter.tracker != null) {
			PlayerListAdapter.tracker.trackPageView("ShowSquad");
		}

		Intent intent = new Intent(store.getContext(), PlayersByTeamActivity.class);
		intent.putExtra("teamName", this.player.getTeamName());
		intent.putExtra("teamUrl", this.player.getTeamUrl());
		
		store.getContext().startActivity(intent);
	}
}
