/*
 * Loads the home badge for one fixture with ImageLoader and then posts a HomeTeamLogoApplier to
 * the view, so the result is shown on the UI thread. Download and load run at most twice per call:
 * once with the stored URL and once with a smaller-size URL.
 */
package se.garlelin.gameplan;

import android.util.Log;
import android.widget.ImageView;

final class HomeTeamLogoLoader implements Runnable {
	final PlayerListAdapter adapter;
	private final Fixture player;
	private final ImageView imageView;

	HomeTeamLogoLoader(final PlayerListAdapter playerListAdapter, final Fixture player, final ImageView imageView) {
		super();
		this.adapter = playerListAdapter;
		this.player = player;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		final String url = player.getHomeBadgeUrl();
		// The loading flag marks a load in progress. While it is set, the download is skipped and
		// only the current badge is applied.
		if (!player.isHomeBadgeLoading() && url != null && !url.trim().equals("")) {
			try {
				player.setHomeBadgeLoading(true);
				// True is passed here where the away loader passes false. It selects the home
				// badge in ImageLoader's badge calls.
				ImageLoader.downloadBadge(player, true);
				ImageLoader.loadBadge(player, true);
				if (player.getHomeBadge() == null) {
					// This runs only when the first attempt gave no badge. "150x150" becomes
					// "30x30", and the new URL is stored on the fixture for later loads. A URL
					// without "150x150" is left unchanged, and the same download repeats.
					player.setHomeBadgeUrl(player.getHomeBadgeUrl().replace("150x150", "30x30"));
					ImageLoader.downloadBadge(player, true);
					ImageLoader.loadBadge(player, true);
				}
			} catch (final Exception e) {
				Log.e("GamePlan", "Failed to attach home team logo", e);
			} finally {
				// The flag is cleared in finally, so an exception cannot leave it set and block
				// later loads.
				player.setHomeBadgeLoading(false);
			}
		}
		// The applier is posted in every case, so a skipped or failed load still updates the view
		// from the current badge.
		imageView.post(new HomeTeamLogoApplier(this, player, imageView));
	}
}
