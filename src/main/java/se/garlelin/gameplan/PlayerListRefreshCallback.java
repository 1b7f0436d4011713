/*
 * Runs when one fixture's sync finishes. It marks the fixture as just synced and re-sorts the
 * adapter. It then either scrolls the list to the fixture's new position or, when the fixture is
 * no longer among the visible items, shows a toast. With saveAfterSync set, it also saves all
 * players and updates the list and stack widgets.
 */
package se.garlelin.gameplan;

import android.widget.Toast;

final class PlayerListRefreshCallback implements SyncFinishedListener {
	private final Fixture player;
	final PlayerListAdapter adapter;
	private final boolean scroll;
	private final int previousIndex;
	private final boolean saveAfterSync;

	PlayerListRefreshCallback(final PlayerListAdapter playerListAdapter, final Fixture player, final boolean scroll, final int previousIndex, final boolean saveAfterSync) {
		this.adapter = playerListAdapter;
		this.player = player;
		this.scroll = scroll;
		this.previousIndex = previousIndex;
		this.saveAfterSync = saveAfterSync;
	}

	@Override
	public final void onFinished() {
		player.setJustSynced(true);
		adapter.sortItems();
		// Sorting comes first, so the index reflects the new order. An index of -1 means the
		// fixture was filtered out of the visible items.
		final int index = adapter.visibleItems.indexOf(player);
		// Without a list view, neither the scroll nor the toast happens.
		if (adapter.listView != null) {
			if (index >= 0) {
				// The list scrolls only when asked to and when sorting moved the row. For example,
				// previousIndex 3 and a new index of 5 selects row 5, while an unchanged index of
				// 3 leaves the list where it is.
				if (scroll && index != previousIndex) {
					adapter.listView.setSelection(index);
				}
			} else {
				Toast.makeText(adapter.getContext(), player.toString() + " was filtered out", Toast.LENGTH_SHORT).show();
			}
		}
		// When asked to, the players are saved before the list and stack widgets are told to update.
		if (saveAfterSync) {
			ImageLoader.getInstance(adapter).savePlayers();
			AutoSyncService.sendListWidgetUpdate(adapter.context);
			AutoSyncService.sendStackWidgetUpdate(adapter.context);
		}
	}
}
