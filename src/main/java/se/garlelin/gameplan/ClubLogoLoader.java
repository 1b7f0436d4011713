package se.garlelin.gameplan;

import android.util.Log;
import android.widget.ImageView;

/**
 * Loads the club logo from what is already stored first, and downloads only if nothing is there.
 */
final class ClubLogoLoader implements Runnable {
	final PlayerListAdapter adapter;
	private final Fixture player;
	private final ImageView imageView;

	ClubLogoLoader(final PlayerListAdapter playerListAdapter, final Fixture player, final ImageView imageView) {
		this.adapter = playerListAdapter;
		this.player = player;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		final String url = player.getClubLogoUrl();
		// The club logo loading flag marks a load in progress. While it is set, the load is skipped and
		// only the current icon is applied.
		if (!player.isClubLogoLoading() && url != null && !url.trim().equals("")) {
			try {
				player.setClubLogoLoading(true);
				ImageLoader.loadLogo(player);
				if (player.getClubLogo() == null) {
					ImageLoader.downloadLogo(player);
					ImageLoader.loadLogo(player);
				}
				if (player.getClubLogo() == null) {
					// The second fallback uses the club logo URL with "150x150" replaced by "30x30"
					// and stores it as the club logo URL before retrying.
					player.setClubLogoUrl(url.replace("150x150", "30x30"));
					ImageLoader.downloadLogo(player);
					ImageLoader.loadLogo(player);
				}
			} catch (final Exception e) {
				Log.e("GamePlan", "Failed to attach image", e);
			} finally {
				player.setClubLogoLoading(false);
			}
		}
		imageView.post(new ClubLogoApplier(this, player, imageView));
	}
}
