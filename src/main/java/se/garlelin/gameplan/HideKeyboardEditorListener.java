/*
 * Hides the soft keyboard when the filter field reports any editor action, using the input method
 * service obtained through the GamePlanView.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/** A listener for hiding the virtual keyboard on an editor action of the filter text
 */
final class HideKeyboardEditorListener implements TextView.OnEditorActionListener {
	final GamePlanView view;
	private final EditText filterText;

	HideKeyboardEditorListener(GamePlanView view, EditText filterText) {
		this.view = view;
		this.filterText = filterText;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		InputMethodManager imm = (InputMethodManager)view.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// The filter field's window token tells the input method which window's keyboard to hide.
		imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
		// Returning true marks every action as consumed, so default editor handling does not run.
		return true;

	}
}
