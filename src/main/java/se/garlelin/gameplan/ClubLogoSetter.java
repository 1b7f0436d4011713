package se.garlelin.gameplan;

import android.widget.ImageView;

/**
 * Puts the player's current club logo into the view. A null icon clears the image.
 */
final class ClubLogoSetter implements Runnable {
	private final ImageView imageView;
	final PlayerListAdapter adapter;
	private final Fixture player;

	ClubLogoSetter(final PlayerListAdapter playerListAdapter, final ImageView v, final Fixture player) {
		this.adapter = playerListAdapter;
		this.imageView = v;
		this.player = player;
	}

	@Override
	public void run() {
		this.imageView.setImageDrawable(player.getClubLogo());
	}
}
