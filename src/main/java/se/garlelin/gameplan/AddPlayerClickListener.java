package se.garlelin.gameplan;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Adds the search result through DataStore. The flip and refresh run only when addPlayer accepts
 * it as new.
 */
final class AddPlayerClickListener implements android.view.View.OnClickListener
{
	final PlayersAdapter adapter;
	private final Fixture player;
	private final ImageView button;

	AddPlayerClickListener(PlayersAdapter paramPlayersAdapter, Fixture paramPlayer, ImageView paramImageView)
	{
		this.adapter = paramPlayersAdapter;
		this.player = paramPlayer;
		this.button = paramImageView;
	}

	@Override
	public final void onClick(View paramView)
	{
		PlayerListAdapter localDataStore = PlayerListAdapter.getInstance(this.adapter.context);

		Toast msg;
		if (localDataStore.addPlayer(this.player))
		{
			PlayersAdapter.startFlipAnimation(this.button);
			// Duration 1 is Toast.LENGTH_LONG.
			msg = Toast.makeText(this.adapter.context, "Successfully added " + this.player, Toast.LENGTH_LONG);
			localDataStore.refreshPlayer(this.player, true, false, true);
		}
		else
		{
			msg = Toast.makeText(this.adapter.context, "Ignored already existing player: " + this.player, Toast.LENGTH_LONG);
		}

		msg.show();
	}
}
