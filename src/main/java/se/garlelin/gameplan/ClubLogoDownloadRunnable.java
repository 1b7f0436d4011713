/*
 * Runnable wrapper that hands its one fixture to ImageLoader.downloadLogo when run.
 */
package se.garlelin.gameplan;

final class ClubLogoDownloadRunnable implements Runnable {

	private final Fixture game;

	ClubLogoDownloadRunnable(final Fixture game) {
		this.game = game;
	}

	@Override
	public final void run() {
		ImageLoader.downloadLogo(game);
	}
}
