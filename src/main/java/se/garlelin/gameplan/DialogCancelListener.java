package se.garlelin.gameplan;

import android.content.DialogInterface;

/** Clears the loading flag when the loading dialog is cancelled. */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	/** Hosting activity. */
	final LineupActivity activity;

	/**
	 * Default constructor.
	 * 
	 * @param act
	 *            The hosting activity.
	 */
	DialogCancelListener(final LineupActivity act) {
		activity = act;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		// Clearing the flag while the loader runs keeps its finally block from adding the "empty"
		// row.
		activity.loading = false;
	}
}
