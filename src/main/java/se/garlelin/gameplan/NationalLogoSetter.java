/*
 * Puts the fixture's current national logo into the view. A null logo clears the image, and the
 * view's visibility is left unchanged.
 */
package se.garlelin.gameplan;

import android.widget.ImageView;

final class NationalLogoSetter implements Runnable {
	private final ImageView imageView;
	final PlayerListAdapter adapter;
	private final Fixture player;

	NationalLogoSetter(final PlayerListAdapter playerListAdapter, final ImageView v, final Fixture player) {
		super();
		this.adapter = playerListAdapter;
		this.imageView = v;
		this.player = player;
	}

	@Override
	public void run() {
		this.imageView.setImageDrawable(player.getNationalLogo());
	}
}
