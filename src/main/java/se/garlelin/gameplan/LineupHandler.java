/*
 * Main-thread handler for LineupActivity that acts only on a "done" message: it removes the
 * progress dialog, refills the adapter from the activity's players and redraws the header. The
 * header shows both team badges, swapped when the activity is not on the home side, plus that
 * side's team name.
 */
package se.garlelin.gameplan;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;

final class LineupHandler extends Handler {

	final LineupActivity act;

	LineupHandler(final LineupActivity act) {
		super();
		this.act = act;
	}

	final void refreshHeader() {
		final ImageView imageHome = (ImageView) act.findViewById(R.id.ivCurrentTeam);
		final ImageView imageAway = (ImageView) act.findViewById(R.id.ivOtherTeam);
		final TextView labelTeamName = (TextView) act.findViewById(R.id.tvTeamName);

		// With no selected player the header keeps whatever it showed before, and no side toggle
		// listener is attached.
		if (act.selectedPlayer != null) {
			final Drawable badgeHome = act.selectedPlayer.getHomeBadge();
			final Drawable badgeAway = act.selectedPlayer.getAwayBadge();

			// On the away side the away badge goes in the current-team slot and the home badge in
			// the other; a null badge leaves its slot unchanged.
			if (act.homeTeam) {
				if (badgeHome != null) {
					imageHome.setImageDrawable(badgeHome);
				}
				if (badgeAway != null) {
					imageAway.setImageDrawable(badgeAway);
				}
			} else {
				if (badgeAway != null) {
					imageHome.setImageDrawable(badgeAway);
				}
				if (badgeHome != null) {
					imageAway.setImageDrawable(badgeHome);
				}
			}

			labelTeamName.setText(act.homeTeam ? act.selectedPlayer.getHomeName() : act.selectedPlayer.getAwayName());

			imageAway.setOnClickListener(new SideToggleListener(this));
		}
	}

	@Override
	public final void handleMessage(final Message msg) {
		final Bundle b = msg.getData();
		final String type = b.getString("message");
		if ("done".equals(type)) {
			try {
				// Any failure removing dialog 0 is swallowed so the list update below still runs.
				act.removeDialog(0);
			} catch (final Exception e) {
				// Ignore failures to remove the progress dialog.
			}
			// The adapter is cleared, then refilled in the players' iteration order; each element
			// must be a LineupRow or the cast fails.
			act.adapter.clear();
			for (final Iterator i = act.players.iterator(); i.hasNext();) {
				act.adapter.add((LineupRow) i.next());
			}
			refreshHeader();
			act.adapter.notifyDataSetChanged();
		}
	}
}
