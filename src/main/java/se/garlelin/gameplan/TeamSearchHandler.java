/*
 * Applies messages from the team search thread to the list. On "update" it copies any entries of
 * activity.teams the adapter lacks into it and refreshes the view. On "done" it removes dialog 0,
 * ignoring any failure, and refreshes again.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

final class TeamSearchHandler extends Handler {
	final SearchTeamActivity activity;

	TeamSearchHandler(SearchTeamActivity searchTeamActivity) {
		activity = searchTeamActivity;
	}

	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String message = data.getString("message");
		if ("update".equals(message)) {
			for (TeamEntry team : (List<TeamEntry>) activity.teams) {
				if (!activity.adapter.containsTeam(team)) {
					activity.adapter.addTeam(team);
				}
			}
			activity.adapter.notifyDataSetChanged();
		} else if ("done".equals(message)) {
			try {
				// Any exception is swallowed, for example when the dialog was never shown.
				activity.removeDialog(0);
			} catch (Exception e) {
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
}
