/*
 * Runs when removal is confirmed. It cancels the fixture's game notification and then removes the
 * fixture from the adapter, reaching the adapter through the click listener that opened the
 * dialog.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class RemovePlayerConfirmListener implements DialogInterface.OnClickListener {
	final RemovePlayerClickListener	owner;
	private final Fixture			player;

	RemovePlayerConfirmListener(final RemovePlayerClickListener removePlayerListener, final Fixture player) {
		this.owner = removePlayerListener;
		this.player = player;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The notification is cancelled while the fixture is still held by the adapter, before it
		// is removed.
		NotificationHandler.cancelGameNotification(player, owner.adapter.context);
		owner.adapter.removePlayer(player);
	}
}
