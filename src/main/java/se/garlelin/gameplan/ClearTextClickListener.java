/*
 * Empties the filter field when the clear (X) button is clicked and stores an empty string under
 * the textFilter key through the GamePlanView.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.EditText;

/**
 * Handle events when clicking the clear text button (X)
 */
final class ClearTextClickListener implements View.OnClickListener {
	
	final GamePlanView view;
	private final EditText filterText;

	ClearTextClickListener(GamePlanView view, EditText filterText) {
		this.view = view;
		this.filterText = filterText;
	}

	@Override
	public final void onClick(View v) {
		filterText.setText("");
		view.saveFilterText("textFilter", "");
	}
}
