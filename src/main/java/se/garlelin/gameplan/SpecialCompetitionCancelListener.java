/*
 * Cancelling the loading dialog clears the activity's loading flag. The load thread checks that
 * flag before each team and adds no more once it is false.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

/**
 * Dialog cancel listener that stops the loading.
 */
final class SpecialCompetitionCancelListener implements
		DialogInterface.OnCancelListener {
	final SpecialCompetitionActivity activity;

	SpecialCompetitionCancelListener(
			final SpecialCompetitionActivity activity_instance) {
		activity = activity_instance;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.loading = false;
	}
}
