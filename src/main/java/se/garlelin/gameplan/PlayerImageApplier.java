package se.garlelin.gameplan;

import android.widget.ImageView;

/**
 * Applies the photo, or the generic player drawable when none could be loaded.
 */
final class PlayerImageApplier implements Runnable {
	final PlayerImageLoader loader;
	private final Fixture player;
	private final ImageView imageView;

	PlayerImageApplier(final PlayerImageLoader loader, final Fixture player, final ImageView imageView) {
		super();
		this.loader = loader;
		this.player = player;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		if (player.getPhoto() != null) {
			imageView.setImageDrawable(player.getPhoto());
		} else {
			imageView.setImageResource(R.drawable.ic_player);
		}
	}
}
