/*
 * Handles a click on a search row's add button. It offers the fixture to the shared
 * PlayerListAdapter, and only when that list accepts it, flips the button and calls refreshPlayer.
 * In both cases a long toast reports the fixture as added or ignored, using the fixture's string
 * form.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

final class PlayerSearchAddClickListener implements View.OnClickListener {
	final PlayerSearchAdapter adapter;
	private final Fixture player;
	private final ImageView button;

	PlayerSearchAddClickListener(PlayerSearchAdapter adapter,
			Fixture playerForNewRow, ImageView button) {
		this.adapter = adapter;
		this.player = playerForNewRow;
		this.button = button;
	}

	public final void onClick(View arg0) {
		PlayerListAdapter playerList = PlayerListAdapter.getInstance(adapter.context);
		Toast toast;
		// addPlayer's result decides the branch, so a player already in the list is neither
		// animated nor refreshed.
		if (playerList.addPlayer(this.player)) {
			// The flip pivots on the button's centre; for example, a 48-pixel-wide button pivots
			// at x = 24.
			float centerX = button.getWidth() / 2.0f;
			float centerY = button.getHeight() / 2.0f;
			FlipAnimation a = new FlipAnimation(centerX, centerY);
			a.setDuration(960L);
			// Fill-after keeps the button in its final flipped state when the animation ends.
			a.setFillAfter(true);
			a.setInterpolator(new AccelerateDecelerateInterpolator());
			button.startAnimation(a);
			toast = Toast.makeText(adapter.context,
					"Successfully added " + this.player, Toast.LENGTH_LONG);
			playerList.refreshPlayer(this.player, true, false, true);
		} else {
			toast = Toast.makeText(adapter.context,
					"Ignored already existing player: " + this.player,
					Toast.LENGTH_LONG);
			
		}
		toast.show();
	}
}
