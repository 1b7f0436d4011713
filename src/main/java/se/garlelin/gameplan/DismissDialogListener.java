package se.garlelin.gameplan;

import android.content.DialogInterface;

/**
 * Gives a dialog button a listener while leaving the closing to the dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

	final GamePlanView planView;

	DismissDialogListener(final GamePlanView planView) {
		this.planView = planView;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// We don't do anything here, just dismiss the dialog
	}
}
