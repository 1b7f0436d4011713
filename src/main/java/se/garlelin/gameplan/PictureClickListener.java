package se.garlelin.gameplan;

import android.content.Intent;
import android.view.View;

/**
 * Opens the squad screen for the player's team, or removes the player when squads are hidden or
 * the team name is "N/A".
 */
final class PictureClickListener implements android.view.View.OnClickListener
{
	final PlayerListAdapter store;
	private final boolean squadHidden;
	private final Fixture player;

	PictureClickListener(PlayerListAdapter paramDataStore, boolean paramBoolean, Fixture paramPlayer)
	{
		this.store = paramDataStore;
		this.squadHidden = paramBoolean;
		this.player = paramPlayer;
	}

	@Override
	public final void onClick(View paramView)
	{
		// With squads hidden or a team name of "N/A", the click removes the player and no squad
		// screen opens.
		if ((this.squadHidden) || ("N/A".equals(this.player.getTeamName())))
		{
			this.store.removePlayer(this.player);
			return;
		}

		if (PlayerListAdapter.tracker != null) {
			PlayerListAdapter.tracker.trackPageView("ShowSquad");
		}

		Intent localIntent = new Intent(store.getContext(), PlayersByTeamActivity.class);
		localIntent.putExtra("teamName", this.player.getTeamName());
		localIntent.putExtra("teamUrl", this.player.getTeamUrl());
		
		store.getContext().startActivity(localIntent);
	}
}
