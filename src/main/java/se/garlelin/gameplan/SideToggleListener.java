/*
 * Switches between home and away. When a lineup is already loaded, it refills the adapter with the
 * same grouping LineupAdapter.populate() uses, then refreshes the header and tells the list to
 * redraw. Otherwise it asks the activity to load the lineup.
 */
package se.garlelin.gameplan;

import android.view.View;

import java.util.List;

final class SideToggleListener implements View.OnClickListener {
		final LineupHandler host;

		SideToggleListener(LineupHandler handler) {
			host = handler;
		}

		@SuppressWarnings("unchecked")
		@Override
		public final void onClick(final View view) {
			// The flag is flipped before branching, so a triggered load also sees the new side.
			host.act.homeTeam = !host.act.homeTeam;

			if (host.act.lineup != null) {
				final String manager = host.act.getResources().getString(R.string.squad_status_manager);
				final String subs = host.act.getResources().getString(R.string.lineup_subs);

				final List<LineupRow> stated;

				if (host.act.homeTeam) {
					stated = host.act.lineup.allGames;
				} else {
					stated = host.act.lineup.notStartedGames;
				}

				final List<LineupRow> playing;

				if (host.act.homeTeam) {
					playing = host.act.lineup.ongoingGames;
				} else {
					playing = host.act.lineup.playingGames;
				}

				final List<LineupRow> managers;

				if (host.act.homeTeam) {
					managers = host.act.lineup.endedGames;
				} else {
					managers = host.act.lineup.clubGames;
				}

				// The adapter is cleared first because add() only appends; without this the two
				// sides' rows would pile up.
				host.act.adapter.clear();

				if (stated != null && !stated.isEmpty()) {
					for (final LineupRow row : stated) {
						host.act.adapter.add(row);
					}
				}

				// The playing and manager groups each get a header row only when they have rows.
				if (playing != null && !playing.isEmpty()) {
					final LineupRow sub = new LineupRow("section");
					sub.setLabel(LineupAdapter.SECTION_HEADER);
					sub.setMessage(subs);
					host.act.adapter.add(sub);

					for (final LineupRow row : playing) {
						host.act.adapter.add(row);
					}
				}

				if (managers != null && !managers.isEmpty()) {
					final LineupRow manag = new LineupRow("section");
					manag.setLabel(LineupAdapter.SECTION_HEADER);
					manag.setMessage(manager);
					host.act.adapter.add(manag);

					for (final LineupRow row : managers) {
						host.act.adapter.add(row);
					}
				}

				// The header is refreshed before notifyDataSetChanged(), so the list redraws with
				// rows for the new side.
				host.refreshHeader();
				host.act.adapter.notifyDataSetChanged();
			} else {
				// With no lineup yet, the activity loads it instead of the list being rebuilt
				// here.
				host.act.loadLineup();
			}
		}
	}
