package se.garlelin.gameplan;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the "update" and "done" messages of the special competition loader.
 */
final class SpecialCompetitionMessageHandler extends Handler {
	final SpecialCompetitionActivity activity;

	SpecialCompetitionMessageHandler(SpecialCompetitionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final String msgString = msg.getData().getString("message");
		// "update" only redraws the list. "done" also closes the progress dialog and ends loading.
		if ("update".equals(msgString))
			activity.adapter.notifyDataSetChanged();
		else if ("done".equals(msgString)) {
			try {
				// Any failure removing dialog 0 is swallowed, so sortTeams below still runs.
				activity.removeDialog(0);
			}
			catch (final Exception e) {
			} // Ignore
			activity.adapter.sortTeams();
		}
	}
}
