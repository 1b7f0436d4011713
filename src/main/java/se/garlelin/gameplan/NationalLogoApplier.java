/*
 * NationalLogoLoader posts this to the ImageView after its load attempt, so the view changes on
 * its own thread and shows whatever logo the fixture holds when it runs.
 */
package se.garlelin.gameplan;

import android.widget.ImageView;

/**
 * Applies the logo, or the generic team drawable when none was loaded.
 */
final class NationalLogoApplier implements Runnable {
	final NationalLogoLoader loader;
	private final Fixture player;
	private final ImageView imageView;

	NationalLogoApplier(final NationalLogoLoader loader, final Fixture player, final ImageView imageView) {
		super();
		this.loader = loader;
		this.player = player;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		if (player.getNationalLogo() != null) {
			imageView.setImageDrawable(player.getNationalLogo());
		} else {
			// Unlike NationalLogoSetter, which clears the view on a null logo.
			imageView.setImageResource(R.drawable.ic_team);
		}
	}
}
