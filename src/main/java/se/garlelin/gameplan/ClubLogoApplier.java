package se.garlelin.gameplan;

import android.widget.ImageView;

/**
 * Applies the club logo, or the generic team drawable when none was loaded.
 */
final class ClubLogoApplier implements Runnable {
	final ClubLogoLoader loader;
	private final Fixture player;
	private final ImageView imageView;

	ClubLogoApplier(final ClubLogoLoader loader, final Fixture player, final ImageView imageView) {
		this.loader = loader;
		this.player = player;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		if (player.getClubLogo() != null) {
			imageView.setImageDrawable(player.getClubLogo());
		} else {
			imageView.setImageResource(R.drawable.ic_team);
		}
	}
}
