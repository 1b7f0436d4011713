/*
 * Handles a long press on a row's sync control according to the "long_press_sync" preference.
 * Toggle mode flips the fixture between club and national and refreshes it. Full mode first drops
 * cached photo files and then refreshes. Both modes hide the refresh button and show the progress
 * bar before the refresh starts. Any other preference value does nothing.
 */
package se.garlelin.gameplan;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class LongPressSyncListener implements View.OnLongClickListener {
	final PlayerListAdapter adapter;
	private final Fixture player;
	private final ImageButton button;
	private final ProgressBar progressBar;

	LongPressSyncListener(final PlayerListAdapter playerListAdapter, final Fixture player, final ImageButton imageRefresh, final ProgressBar progressRefresh) {
		this.adapter = playerListAdapter;
		this.player = player;
		this.button = imageRefresh;
		this.progressBar = progressRefresh;
	}

	@Override
	public final boolean onLongClick(final View v) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(adapter.context);
		// When the preference is unset, the default value makes a long press toggle between club
		// and national mode.
		final String longPressSync = prefs.getString("long_press_sync", "long_press_sync_toggle");
		if ("long_press_sync_toggle".equals(longPressSync)) {
			if (PlayerListAdapter.tracker != null) {
				PlayerListAdapter.tracker.trackPageView("SwitchClub");
			}
			player.setNational(!player.isNational());
			button.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// Toggle mode passes (true, true, false) to refreshPlayer. Full mode below passes
			// (true, false, false).
			adapter.refreshPlayer(player, true, true, false);
		} else if ("long_press_sync_full".equals(longPressSync)) {
			if (PlayerListAdapter.tracker != null) {
				PlayerListAdapter.tracker.trackPageView("FullSync");
			}
			// Same cache clearing as the full-sync menu item. Players without a custom picture lose
			// their cached files and icon.
			if (!player.hasCustomPicture()) {
				ImageLoader.deletePlayerFiles(player);
				player.setPhoto(null);
			}
			button.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			adapter.refreshPlayer(player, true, false, false);
		}
		// True is returned in every case, even when the preference matches neither mode, so the
		// long press is always consumed.
		return true;
	}
}
