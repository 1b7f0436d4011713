/*
 * Main-thread handler for SyncGamesThread messages: "update" redraws the list, while "done"
 * restores the sync button, stores the finish time, redraws and clears syncRunning.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SyncStatusHandler extends Handler {

	final GamePlanView planView;

	SyncStatusHandler(final GamePlanView planView) {
		this.planView = planView;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final String message = msg.getData().getString("message");
		if ("update".equals(message)) {
			planView.refreshList();
		} else if ("done".equals(message)) {
			planView.findViewById(R.id.btnSyncAll).setVisibility(View.VISIBLE);
			planView.findViewById(R.id.pbSyncAll).setVisibility(View.GONE);

			final SharedPreferences.Editor editor = planView.getSharedPreferences("appSync", Context.MODE_PRIVATE).edit();
			// last_sync holds wall-clock milliseconds in the private appSync preferences.
			editor.putLong("last_sync", System.currentTimeMillis());
			editor.commit();

			planView.refreshList();
			// Cleared last, so StopSyncClickListener and this handler leave the flag in the same
			// state.
			planView.syncRunning = false;
		}
	}

}
