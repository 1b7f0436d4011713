/*
 * On the loader's "done" message, removes dialog 0, adds each loaded entry through addUnique, then
 * sorts and refreshes the list. Other messages are ignored.
 */
package se.garlelin.gameplan;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Shows the loaded teams when the loader reports "done".
 */
final class TeamsByCompetitionMessageHandler extends Handler {
	final TeamsByCompetitionActivity activity;

	TeamsByCompetitionMessageHandler(
			final TeamsByCompetitionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final String msgString = msg.getData().getString("message");
		if ("done".equals(msgString))
			try {
				// This call sits in the same try as the list update, so a failure here also leaves
				// the entries unshown.
				activity.removeDialog(0);
				// Display the result...
				for (TeamEntry de : (List<TeamEntry>) activity.competitions)
					activity.adapter.addUnique(de);
				activity.adapter.sort();
				activity.adapter.notifyDataSetChanged();
			}
			catch (final Exception e) {
			} // Ignore
	}
}
