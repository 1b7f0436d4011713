/*
 * Loads the national logo for one fixture through ImageLoader's logo download and load calls. When
 * no national logo results, it retries once with a smaller-size URL. It then posts a
 * NationalLogoApplier to the view in every case.
 */
package se.garlelin.gameplan;

import android.util.Log;
import android.widget.ImageView;

final class NationalLogoLoader implements Runnable {
	final PlayerListAdapter adapter;
	private final Fixture player;
	private final ImageView imageView;

	NationalLogoLoader(final PlayerListAdapter playerListAdapter, final Fixture player, final ImageView imageView) {
		super();
		this.adapter = playerListAdapter;
		this.player = player;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		final String thumbnailUrl = player.getNationalLogoUrl();
		// The loading flag marks a load in progress. While it is set, the download is skipped
		// and only the current logo is applied.
		if (!player.isNationalLogoLoading() && thumbnailUrl != null && !thumbnailUrl.trim().equals("")) {
			try {
				player.setNationalLogoLoading(true);
				ImageLoader.downloadLogo(player);
				ImageLoader.loadLogo(player);
				if (player.getNationalLogo() == null) {
					// The retry URL is built from the value read at the start of run, with
					// "150x150" replaced by "30x30". It is stored on the fixture, so later loads
					// use it.
					player.setNationalLogoUrl(thumbnailUrl.replace("150x150", "30x30"));
					ImageLoader.downloadLogo(player);
					ImageLoader.loadLogo(player);
				}
			} catch (final Exception e) {
				Log.e("GamePlan", "Failed to attach image", e);
			} finally {
				// The flag is cleared in finally, so an exception does not leave later calls
				// skipping the load.
				player.setNationalLogoLoading(false);
			}
		}
		// The applier is posted even when the load was skipped, so the view still reflects the
		// current logo.
		imageView.post(new NationalLogoApplier(this, player, imageView));
	}
}
