/*
 * Loads the away badge for one fixture with ImageLoader and then posts an AwayTeamLogoApplier to
 * the view, so the result is shown on the UI thread. Download and load run at most twice per call:
 * once with the stored URL and once with a smaller-size URL.
 */
package se.garlelin.gameplan;

import android.util.Log;
import android.widget.ImageView;

final class AwayTeamLogoLoader implements Runnable {
	final PlayerListAdapter adapter;
	private final Fixture player;
	private final ImageView imageView;

	AwayTeamLogoLoader(final PlayerListAdapter playerListAdapter, final Fixture player, final ImageView imageView) {
		super();
		this.adapter = playerListAdapter;
		this.player = player;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		final String url = player.getAwayBadgeUrl();
		// The loading flag marks a load in progress. While it is set, the download is skipped and
		// only the current badge is applied.
		if (!player.isAwayBadgeLoading() && url != null && !url.trim().equals("")) {
			try {
				player.setAwayBadgeLoading(true);
				ImageLoader.downloadBadge(player, false);
				ImageLoader.loadBadge(player, false);
				if (player.getAwayBadge() == null) {
					// This runs only when the first attempt gave no badge. "150x150" in the URL
					// becomes "30x30", and the new URL is stored on the fixture, so later loads
					// start from it. A URL without "150x150" is left unchanged, and the same
					// download runs again.
					player.setAwayBadgeUrl(player.getAwayBadgeUrl().replace("150x150", "30x30"));
					ImageLoader.downloadBadge(player, false);
					ImageLoader.loadBadge(player, false);
				}
			} catch (final Exception e) {
				Log.e("GamePlan", "Failed to attach away team logo", e);
			} finally {
				// The flag is cleared in finally, so a failed load cannot leave it set and block
				// every later attempt.
				player.setAwayBadgeLoading(false);
			}
		}
		// The applier is posted whether or not a load ran, so a skipped or failed load still
		// updates the view from the current badge.
		imageView.post(new AwayTeamLogoApplier(this, player, imageView));
	}
}
