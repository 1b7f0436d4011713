/*
 * Asks for confirmation before a fixture's row is removed. A click opens a Yes/No alert, and only
 * Yes runs RemovePlayerConfirmListener. No has a null listener, so it only dismisses the dialog.
 */
package se.garlelin.gameplan;

import android.app.AlertDialog;
import android.view.View;

final class RemovePlayerClickListener implements View.OnClickListener {
	final PlayerListAdapter adapter;
	private final Fixture player;

	RemovePlayerClickListener(final PlayerListAdapter playerListAdapter, final Fixture player) {
		this.adapter = playerListAdapter;
		this.player = player;
	}

	@Override
	public void onClick(final View v) {
		new AlertDialog.Builder(adapter.context).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Remove player").setMessage("Remove " + player.toString() + "?")
				.setPositiveButton("Yes", new RemovePlayerConfirmListener(this, player)).setNegativeButton("No", null).show();
	}
}
