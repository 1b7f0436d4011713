/*
 * Background thread that refreshes the adapter's games in two passes, stopping early whenever the
 * view's syncRunning flag is cleared. The appsync_filter preference picks the source: if it names
 * ongoing, ended or not_started all items are used, otherwise only visible items with the ongoing
 * pass forced on. Playing or suspended games are refreshed first, each followed by an "update"
 * message; the rest are refreshed afterwards without messages, and one "done" message always ends
 * the run.
 */
package se.garlelin.gameplan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

final class SyncGamesThread extends Thread {

	final GamePlanView planView;

	SyncGamesThread(final GamePlanView planView, final Handler handler) {
		this.planView = planView;
		this.handler = handler;
	}

	Handler handler;

	@Override
	public final void run() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(planView);
		final String filterPrefs = prefs.getString("appsync_filter", "");
		final String filter = (filterPrefs == null) ? "" : filterPrefs;

		// Plain substring checks, so e.g. a stored filter of "ongoing,ended" sets both playing and
		// ended.
		boolean playing = filter.contains("ongoing");
		final boolean ended = filter.contains("ended");
		final boolean notStarted = filter.contains("not_started");
		final List games;
		if (playing || ended || notStarted) {
			games = PlayerListAdapter.getInstance(planView).getItems();
		} else {
			// With no filter chosen, ongoing games from the visible items still get the first
			// pass.
			playing = true;
			games = PlayerListAdapter.getInstance(planView).getVisibleItems();
		}

		final List doneGames = new ArrayList();

		// Ongoing games are synced first, all others in a second pass.
		for (int i = 0; i < games.size(); i++) {
			if (!planView.syncRunning) {
				break;
			}
			final Fixture fixture = (Fixture) games.get(i);
			// Section header rows are never refreshed, in either pass.
			if (!fixture.isSectionHeader()) {
				// Only PLAYING or SUSPENDED from getMatchState syncs now; everything else, or
				// everything when playing is off, waits.
				if ((!"PLAYING".equals(fixture.getMatchState()) && !"SUSPENDED".equals(fixture.getMatchState())) || !playing) {
					// With playing false, every non-header game is deferred to the second pass.
					doneGames.add(fixture);
					continue;
				}
				GoalScraper.refreshMatch(fixture, false, planView, false, false, false);
				DeviceUtils.propagatePlayerUpdates(planView, fixture, games);
				final Message msg = handler.obtainMessage();
				final Bundle b = new Bundle();
				b.putString("message", "update");
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}

		// The second pass sends no per-game messages; the list is only redrawn by the final
		// "done".
		for (int i = 0; i < doneGames.size(); i++) {
			if (!planView.syncRunning) {
				break;
			}
			final Fixture fixture = (Fixture) doneGames.get(i);
			if (!fixture.isSectionHeader()) {
				GoalScraper.refreshMatch(fixture, false, planView, false, false, false);
				DeviceUtils.propagatePlayerUpdates(planView, fixture, doneGames);
			}
		}

		// Sent even after an early stop, so SyncStatusHandler always restores the button and
		// clears syncRunning.
		final Message msg = handler.obtainMessage();
		final Bundle b = new Bundle();
		b.putString("message", "done");
		msg.setData(b);
		handler.sendMessage(msg);
	}

}
