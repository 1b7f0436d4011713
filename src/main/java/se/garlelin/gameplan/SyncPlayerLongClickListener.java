/*
 * Starts a plain refresh of one fixture on long press, swapping the refresh button for the
 * progress bar first. Unlike SyncPlayerClickListener, it leaves cached photo files and the photo
 * in place.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class SyncPlayerLongClickListener implements View.OnLongClickListener {
	final PlayerListAdapter adapter;
	private final ImageButton button;
	private final ProgressBar progressBar;
	private final Fixture player;

	SyncPlayerLongClickListener(final PlayerListAdapter playerListAdapter, final ImageButton imageRefresh, final ProgressBar progressRefresh, final Fixture player) {
		this.adapter = playerListAdapter;
		this.button = imageRefresh;
		this.progressBar = progressRefresh;
		this.player = player;
	}

	@Override
	public final boolean onLongClick(final View v) {
		this.button.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.VISIBLE);
		if (PlayerListAdapter.tracker != null) {
			PlayerListAdapter.tracker.trackPageView("SyncPlayer");
		}
		// The flags (false, false, false) match the normal sync click, not the full-sync paths.
		this.adapter.refreshPlayer(this.player, false, false, false);
		// Returning true consumes the long press, so the view does not also report it as a click.
		return true;
	}
}
