/*
 * Runs off the UI thread to fill the activity's adapter with a fixed list of teams. Each team is
 * named from the "team_names" preferences cache, keyed by team id, or else fetched with
 * GoalScraper.loadTeamInfo and then cached. Progress reaches the handler as "update" messages, and
 * the finally block sends a closing "done". The activity's loading flag is set here and cleared by
 * the cancel listener, which lets the loop skip the remaining teams after a cancel.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the teams of the special competition, using cached team names where
 * available.
 */
final class SpecialCompetitionLoadThread extends Thread {
	final SpecialCompetitionActivity activity;

	Handler handler;

	public SpecialCompetitionLoadThread(
			final SpecialCompetitionActivity activity_instance,
			final Handler handler_instance) {
		activity = activity_instance;
		handler = handler_instance;
	}

	@Override
	public final void run() {
		final SharedPreferences storage = activity.getSharedPreferences(
				"team_names", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = storage.edit();
		try {
			activity.loading = true;
			// The list is cleared and redrawn before the first team is looked
			// up.
			activity.adapter.clear();
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("message", "update");
			msg.setData(b);
			handler.sendMessage(msg);

			final List<TeamEntry> teams = new ArrayList<TeamEntry>();

			// Paths have the form /name/id/name. The middle segment is the cache key, e.g.
			// "/greece/21/greece" gives "21" (see TeamEntry.getTeamId).
			teams.add(new TeamEntry("/czech-republic/29/czech-rep")); // Czech
																		// Rep.
			teams.add(new TeamEntry("/greece/21/greece")); // Greece
			teams.add(new TeamEntry("/poland/438/poland")); // Poland
			teams.add(new TeamEntry("/russia/25/russia")); // Russia
			teams.add(new TeamEntry("/denmark/15/denmark")); // Denmark
			teams.add(new TeamEntry("/germany/18/germany")); // Germany
			teams.add(new TeamEntry("/netherlands/19/netherlands")); // Netherlands
			teams.add(new TeamEntry("/portugal/23/portugal")); // Portugal
			teams.add(new TeamEntry("/croatia/27/croatia")); // Croatia
			teams.add(new TeamEntry("/ireland/429/ireland")); // Ireland
			teams.add(new TeamEntry("/italy/13/italy")); // Italy
			teams.add(new TeamEntry("/spain/22/spain")); // Spain
			teams.add(new TeamEntry("/england/16/england")); // England
			teams.add(new TeamEntry("/france/17/france")); // France
			teams.add(new TeamEntry("/sweden/24/sweden")); // Sweden
			teams.add(new TeamEntry("/ukraine/424/ukraine")); // Ukraine

			for (final TeamEntry tx : teams) {
				// After a cancel the remaining teams are skipped rather than the loop broken, so
				// the finally block still runs and sends "done".
				if (!activity.loading)
					continue;
				String name = storage.getString(tx.getTeamId(), null);
				// A blank cached name counts as a miss, so that team is fetched again. Cached hits
				// send no "update" message of their own.
				if ((name != null) && !"".equals(name.trim())) {
					tx.setName(name);
					activity.adapter.addTeam(tx);
				}
				else {
					GoalScraper.loadTeamInfo(tx, activity);
					// Each name is committed as soon as it is fetched, so a run that is cancelled
					// or fails midway keeps the names already found for the next run.
					editor.putString(tx.getTeamId(), tx.getName());
					editor.commit();
					activity.adapter.addTeam(tx);
					msg = handler.obtainMessage();
					b = new Bundle();
					b.putString("message", "update");
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		}
		catch (final Exception e) {
			// An error entry is added only when nothing has been listed yet. Its URL "error" is
			// what the item click listener turns into a support mail. Failures after some teams
			// were added are only logged.
			if (activity.adapter.getCount() == 0) {
				final TeamEntry te = new TeamEntry("error");
				te.setName(e.getMessage() + " (" + "" + ")");
				synchronized (activity.adapter) {
					activity.adapter.addTeam(te);
				}
				final Message msg = handler.obtainMessage();
				final Bundle b = new Bundle();
				b.putString("message", "update");
				msg.setData(b);
				handler.sendMessage(msg);
			}
			Log.e("GamePlan", e.getMessage(), e);
		}
		finally {
			// The error entry above makes the count non-zero, so "empty" appears only when no team
			// loaded and the dialog was not cancelled.
			if ((activity.adapter.getCount() == 0) && activity.loading) {
				final TeamEntry te = new TeamEntry("empty");
				synchronized (activity.adapter) {
					activity.adapter.addTeam(te);
				}
				final Message msg = handler.obtainMessage();
				final Bundle b = new Bundle();
				b.putString("message", "update");
				msg.setData(b);
				(handler).sendMessage(msg);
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
