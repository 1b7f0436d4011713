/*
 * Cancelling the loading dialog clears the activity's loading flag. The load thread checks that
 * flag in its finally block before adding an "empty" entry.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

/**
 * Dialog cancel listener that stops the loading.
 */
final class TeamsByCompetitionCancelListener implements
		DialogInterface.OnCancelListener {
	final TeamsByCompetitionActivity activity;

	TeamsByCompetitionCancelListener(
			final TeamsByCompetitionActivity activity_instance) {
		activity = activity_instance;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.loading = false;
	}
}
