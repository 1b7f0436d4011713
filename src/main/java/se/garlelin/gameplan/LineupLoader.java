/*
 * Background thread that fills the activity's player list with the same grouping
 * LineupAdapter.populate() uses, then always posts a "done" message to the handler. It sets
 * loading first and clears players. It then finds the selected player by id in the player list if
 * none is set, and fetches the lineup only when none is cached. Any exception leaves an error row
 * if nothing was added. When the list is still empty and loading is still true, an "empty" row is
 * added instead. It shares loading, players, selectedPlayer and lineup with the activity, and
 * DialogCancelListener can clear loading while this runs.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

final class LineupLoader extends Thread {
		/** Hosting activity. */
		final LineupActivity activity;

		/** The handler to notify. */
		Handler handler;

		/**
		 * @param act
		 *            Hosting activity
		 * @param hndlr
		 *            Handler to notify.
		 */
		public LineupLoader(final LineupActivity act, final Handler hndlr) {
			activity = act;
			handler = hndlr;
		}

		@SuppressWarnings("unchecked")
		@Override
		public final void run() {
			try {
				activity.loading = true;
				activity.players.clear();

				if (activity.selectedPlayer == null) {
					/*
					 * Look up the selected player in the full list of players.
					 */
					for (final Object o : PlayerListAdapter.getInstance(activity).getItems()) {
						final Fixture p = (Fixture) o;
						// If no Fixture matches the id, selectedPlayer stays null and is passed to
						// fetchLineups as null.
						if (p.getPlayerId().equals(activity.playerId)) {
							activity.selectedPlayer = p;
							break;
						}
					}
				}

				// A lineup already on the activity is reused, so a second run skips the fetch.
				if (activity.lineup == null) {
					activity.lineup = GoalScraper.fetchLineups(activity, activity.selectedPlayer);
				}

				final String manager = activity.getResources().getString(R.string.squad_status_manager);
				final String subs = activity.getResources().getString(R.string.lineup_subs);

				final List<LineupRow> stated;
				final List<LineupRow> playing;
				final List<LineupRow> managers;

				if (activity.homeTeam) {
					// If lineup is still null here, the NullPointerException is caught below and
					// becomes an error row; LineupRow shows "N/A" when the message is null or
					// blank.
					stated = activity.lineup.allGames;
					playing = activity.lineup.ongoingGames;
					managers = activity.lineup.endedGames;
				} else {
					stated = activity.lineup.notStartedGames;
					playing = activity.lineup.playingGames;
					managers = activity.lineup.clubGames;
				}

				if (stated != null && !stated.isEmpty()) {
					for (final LineupRow row : stated) {
						activity.players.add(row);
					}
				}

				if (playing != null && !playing.isEmpty()) {
					final LineupRow sub = new LineupRow("section");
					sub.setLabel(LineupAdapter.SECTION_HEADER);
					sub.setMessage(subs);
					activity.players.add(sub);

					for (final LineupRow row : playing) {
						activity.players.add(row);
					}
				}

				if (managers != null && !managers.isEmpty()) {
					final LineupRow sub = new LineupRow("section");
					sub.setLabel(LineupAdapter.SECTION_HEADER);
					sub.setMessage(manager);
					activity.players.add(sub);

					for (final LineupRow row : managers) {
						activity.players.add(row);
					}
					return;
				}
			} catch (Exception e) {
				// An error row is added only if no rows were added before the failure.
				if (activity.players.size() == 0) {
					final LineupRow row = new LineupRow("error");
					row.setMessage(e.getMessage());
					activity.players.add(row);
				}
				Log.e("GamePlan", e.getMessage(), e);
			} finally {
				if (activity.players.size() == 0) {
					// If the dialog was cancelled, loading is already false and no "empty" row is
					// added.
					if (activity.loading) {
						final LineupRow row = new LineupRow("empty");
						activity.players.add(row);
					}
				}

				activity.loading = false;
				// The message is sent in every case, so the handler is always told that loading
				// has finished.
				final Message msg = handler.obtainMessage();
				final Bundle bundle = new Bundle();
				bundle.putString("message", "done");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}
