/*
 * Background thread that refreshes every fixture in the view's playersToUpdate list, reporting to
 * a handler. Per entry it sends the player, game and team names, refreshes the fixture and its
 * widgets unless an earlier entry duplicates it, then sends one unit of work. After a cancel it
 * sends an isCancelled message and ends the loop.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

final class SyncAllThread extends Thread {

	final GamePlanView planView;
	private boolean cancelled = false;

	SyncAllThread(final GamePlanView planView, final Handler handler) {
		super();
		this.planView = planView;
		this.handler = handler;
	}

	Handler handler;

	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {
		// autoSyncBlocked stays true for the whole loop and is cleared even after a cancel.
		planView.autoSyncBlocked = true;

		final List players = planView.playersToUpdate;

		for (int i = 0; i < players.size(); i++) {
			final Fixture fixture = (Fixture) players.get(i);

			final Message msg = handler.obtainMessage();
			final Bundle b = new Bundle();
			b.putString("player", fixture.toString());
			b.putString("game", fixture.getTitle());
			b.putString("team", fixture.getTeamName());
			msg.setData(b);
			handler.sendMessage(msg);

			// Duplicates skip the refresh but still send one unit of progress below, so the total
			// units equal the list size.
			if (!DeviceUtils.hasEarlierDuplicate(players, fixture)) {
				GoalScraper.refreshMatch(fixture, false, planView, false, false, false);
				planView.updatePlayerWidgets(fixture);
			}

			final Message progressMsg = handler.obtainMessage();
			final Bundle bProgress = new Bundle();
			bProgress.putInt("work", 1);
			progressMsg.setData(bProgress);
			handler.sendMessage(progressMsg);

			// Checked only after the progress message, so a cancel never interrupts a refresh
			// midway.
			if (cancelled) {
				final Message cancelMsg = handler.obtainMessage();
				final Bundle bCancel = new Bundle();
				bCancel.putBoolean("isCancelled", true);
				cancelMsg.setData(bCancel);
				handler.sendMessage(cancelMsg);
				break;
			}
		}

		planView.autoSyncBlocked = false;

	}

}
