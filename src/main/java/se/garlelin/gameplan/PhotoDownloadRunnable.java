/*
 * Runnable wrapper that hands its one fixture to ImageLoader.downloadPhoto when run.
 */
package se.garlelin.gameplan;

final class PhotoDownloadRunnable implements Runnable {

	private final Fixture game;

	PhotoDownloadRunnable(final Fixture game) {
		this.game = game;
	}

	@Override
	public final void run() {
		ImageLoader.downloadPhoto(game);
	}
}
