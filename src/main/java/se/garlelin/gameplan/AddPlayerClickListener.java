/*
 * Click handler for the add button on a search row, set up by PlayersAdapter.getView. It gets the
 * PlayerListAdapter singleton through the adapter's context, stores the player there and reports
 * the result in a long toast.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Adds the search result through PlayerListAdapter. The flip and refresh run only when addPlayer accepts
 * it as new.
 */
final class AddPlayerClickListener implements android.view.View.OnClickListener
{
	final PlayersAdapter adapter;
	private final Fixture player;
	private final ImageView button;

	AddPlayerClickListener(PlayersAdapter adapter, Fixture player, ImageView button)
	{
		this.adapter = adapter;
		this.player = player;
		this.button = button;
	}

	@Override
	public final void onClick(View v)
	{
		// The singleton is looked up with the adapter's context, so the listener needs no context
		// of its own.
		PlayerListAdapter playerList = PlayerListAdapter.getInstance(this.adapter.context);

		Toast msg;
		if (playerList.addPlayer(this.player))
		{
			PlayersAdapter.startFlipAnimation(this.button);
			msg = Toast.makeText(this.adapter.context, "Successfully added " + this.player, Toast.LENGTH_LONG);
			playerList.refreshPlayer(this.player, true, false, true);
		}
		else
		{
			msg = Toast.makeText(this.adapter.context, "Ignored already existing player: " + this.player, Toast.LENGTH_LONG);
		}

		msg.show();
	}
}
