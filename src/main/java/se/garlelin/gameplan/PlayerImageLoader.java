package se.garlelin.gameplan;

import android.util.Log;
import android.widget.ImageView;

/**
 * Fetches and loads the player photo if none is in memory, then applies the result.
 */
final class PlayerImageLoader implements Runnable {
	final PlayerListAdapter adapter;
	private final Fixture player;
	private final ImageView imageView;

	PlayerImageLoader(final PlayerListAdapter playerListAdapter, final Fixture player, final ImageView imageView) {
		super();
		this.adapter = playerListAdapter;
		this.player = player;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		// The photo loading flag marks a load in progress. While it is set, another loader for this
		// player skips the download and only applies what is already there.
		if (!player.isPhotoLoading() && player.getPhoto() == null) {
			final String photoUrl = player.getPhotoUrl();
			if (photoUrl != null && !photoUrl.trim().equals("")) {
				try {
					player.setPhotoLoading(true);
					ImageLoader.downloadPhoto(player);
					ImageLoader.loadPhoto(player);
				} catch (final Exception e) {
					Log.e("GamePlan", "Failed to attach image", e);
				} finally {
					// Cleared in finally, so a failed download cannot leave the flag stuck.
					player.setPhotoLoading(false);
				}
			}
		}
		// View.post queues the update on the UI thread, whichever thread ran this loader.
		imageView.post(new PlayerImageApplier(this, player, imageView));
	}
}
