/*
 * Main-thread handler that drives the view's sync progress dialog from SyncAllThread messages.
 * Messages naming a player only change the dialog text; others either report cancellation or add
 * work units, and both paths dismiss the dialog when finished and re-sort the adapter's items.
 * Display settings are read once, at construction.
 */
package se.garlelin.gameplan;

import android.os.Handler;
import android.os.Message;

final class SyncProgressHandler extends Handler {

	final GamePlanView planView;
	/**
	 * Running total of work units received, compared with the dialog's maximum.
	 */
	int progress = 0;
	boolean playersShown;
	boolean teamMode;

	SyncProgressHandler(final GamePlanView planView) {
		super();
		this.planView = planView;

		this.playersShown = !DeviceUtils.isPlayersHidden(planView);
		this.teamMode = DeviceUtils.isTeamMode(planView);
	}

	@Override
	public final void handleMessage(final Message msg) {
		final String player = msg.getData().getString("player");
		final String game = msg.getData().getString("game");
		final String team = msg.getData().getString("team");
		if ((player == null) || player.trim().equals("")) {
			if (msg.getData().getBoolean("isCancelled", false)) {
				if (planView.syncProgressDialog.isShowing()) {
					planView.syncProgressDialog.dismiss();
				}
				PlayerListAdapter.getInstance(planView).sortItems();
			} else {
				final int work = msg.getData().getInt("work");
				progress += work;
				planView.syncProgressDialog.incrementProgressBy(work);
				// E.g. with max 5, the fifth one-unit message brings progress to 5 and closes the
				// dialog.
				if (progress >= planView.syncProgressDialog.getMax()) {
					if (planView.syncProgressDialog.isShowing()) {
						planView.syncProgressDialog.dismiss();
					}
					PlayerListAdapter.getInstance(planView).sortItems();
				}
			}
		} else {
			// Team mode shows only the game or team, and player mode adds the team in brackets
			// after the player.
			if (teamMode) {
				// Team mode shows the team when players are shown, otherwise the game.
				planView.syncProgressDialog.setMessage("syncing " + (!playersShown ? game : team));
			} else {
				planView.syncProgressDialog.setMessage("syncing " + (playersShown ? (player + " [" + team + "]") : game));
			}
		}
	}
}
