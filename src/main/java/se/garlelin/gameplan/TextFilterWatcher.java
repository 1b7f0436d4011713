/*
 * After each edit, stores the field's full text under textFilter and then notifies the
 * GamePlanView that the filter changed; the before and during callbacks do nothing.
 */
package se.garlelin.gameplan;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class TextFilterWatcher implements TextWatcher {
	
	final GamePlanView view;
	private final EditText filterText;
	
	TextFilterWatcher(GamePlanView view, EditText filterText){
		this.view = view;
		this.filterText = filterText;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Save preference
		view.saveFilterText("textFilter", filterText.getText()
				.toString());
		// This runs after the save, so the preference already holds the new text when the view
		// reacts.
		view.onFilterChanged();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
