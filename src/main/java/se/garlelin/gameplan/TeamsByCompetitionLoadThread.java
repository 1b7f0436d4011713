/*
 * Runs off the UI thread to turn the teamUrls and teamNames string arrays of the activity's intent
 * into TeamEntry objects in activity.competitions. Its finally block then sends a "done" message,
 * and the handler uses that message to show the entries.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

/**
 * Builds the team entries from the team URLs and names passed in the intent.
 */
final class TeamsByCompetitionLoadThread extends Thread {
	final TeamsByCompetitionActivity activity;

	Handler handler;

	public TeamsByCompetitionLoadThread(
			final TeamsByCompetitionActivity activity_instance,
			final Handler handler_instance) {
		activity = activity_instance;
		handler = handler_instance;
	}

	@Override
	public final void run() {
		try {
			activity.loading = true;
			activity.competitions = new ArrayList<TeamEntry>();
			final String[] urls = activity.intent
					.getStringArrayExtra("teamUrls");
			final String[] names = activity.intent
					.getStringArrayExtra("teamNames");
			// The arrays are paired by index, and the names array sets the count. A null array, or
			// a urls array shorter than names, throws and lands in the catch.
			for (int i = 0; i < names.length; i++) {
				TeamEntry de = new TeamEntry(urls[i]);
				de.setName(names[i]);
				activity.competitions.add(de);
			}
		}
		catch (final Exception e) {
			if ((activity.competitions != null)
					&& (activity.competitions.size() == 0)) {
				final TeamEntry te = new TeamEntry(
						e.getMessage());
				te.setName("error");
				activity.competitions.add(te);
			}
			Log.e("GamePlan", e.getMessage(), e);
		}
		finally {
			// An error entry already makes the list non-empty, so "empty" is added only when
			// nothing loaded and the dialog was not cancelled.
			if ((activity.competitions != null)
					&& (activity.competitions.size() == 0) && activity.loading) {
				final TeamEntry te = new TeamEntry("");
				te.setName("empty");
				activity.competitions.add(te);
			}
			activity.loading = false;
			final Message msg = handler.obtainMessage();
			final Bundle b = new Bundle();
			b.putString("message", "done");
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
