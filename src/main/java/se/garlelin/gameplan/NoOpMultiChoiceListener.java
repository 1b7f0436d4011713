/*
 * Multi-choice dialog listener that ignores every checkbox toggle and never reads its
 * GamePlanView, leaving checked state entirely to the dialog.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

/** No-op multi-choice click listener */
final class NoOpMultiChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {
	final GamePlanView view;

	NoOpMultiChoiceListener(GamePlanView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which,
			boolean isChecked) {
		
	}
}
