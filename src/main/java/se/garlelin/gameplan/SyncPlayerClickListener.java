package se.garlelin.gameplan;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

/**
 * Tap handler for a player's refresh button. It starts a refresh with all three flags false, the
 * lightest of the refresh variants in these listeners.
 */
final class SyncPlayerClickListener implements View.OnClickListener {
	private final Fixture player;
	private final ImageButton button;
	private final ProgressBar progressBar;
	final PlayerListAdapter adapter;

	SyncPlayerClickListener(final PlayerListAdapter playerListAdapter, final Fixture player, final ImageButton imageRefresh, final ProgressBar progressRefresh) {
		this.adapter = playerListAdapter;
		this.player = player;
		this.button = imageRefresh;
		this.progressBar = progressRefresh;
	}

	@Override
	public void onClick(final View v) {
		// Cached photo files and the in-memory icon are dropped only for players without a custom
		// picture. Players with one keep theirs.
		if (!player.hasCustomPicture()) {
			ImageLoader.deletePlayerFiles(player);
			player.setPhoto(null);
		}
		// Hiding the button while the progress bar shows stops the same refresh from being started
		// again.
		button.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		if (PlayerListAdapter.tracker != null) {
			PlayerListAdapter.tracker.trackPageView("SyncPlayer");
		}
		adapter.refreshPlayer(player, false, false, false);
	}
}
