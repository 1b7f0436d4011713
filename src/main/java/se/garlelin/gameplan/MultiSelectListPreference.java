/*
 * A list preference that stores several chosen entry values as one "|"-joined string.
 * `checkedItems` mirrors the stored value and is rebuilt whenever the value or the entries change.
 * The dialog shows and edits that array. When the dialog closes with OK, the ticked values are
 * joined and saved, provided the change listener accepts them.
 */
package se.garlelin.gameplan;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class MultiSelectListPreference extends ListPreference {
	boolean[] checkedItems;

	public MultiSelectListPreference(Context context) {
		super(context);
	}

	public MultiSelectListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Joins the values with "|" between them: ("a","b") gives "a|b", one value gives just itself,
	 * and no values give "".
	 */
	private static String join(CharSequence... s) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length; i++) {
            builder.append(s[i]);
            if (i < s.length - 1) {
                builder.append("|");
            }
        }
        return builder.toString();
	}

	private void updateChecked() {
		final String value = getValue();
		// The array is sized by the entries but filled from the entry values. A null value leaves
		// every box unticked.
		checkedItems = new boolean[getEntries().length];
		if (value != null) {
	        // The pipe is escaped because `split` takes a regex. For example, "a|c" gives {a, c},
	        // which ticks the entries whose values are a and c.
	        HashSet<String> set = new HashSet<String>(Arrays.asList(value.split("\\|")));

	        CharSequence[] items = getEntryValues();
	        for (int i = 0; i < items.length; i++) {
	                checkedItems[i] = set.contains(items[i]);
	        }
	    }
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {

            CharSequence[] items = getEntryValues();
            ArrayList<CharSequence> included = new ArrayList<CharSequence>();
            for (int i = 0; i < items.length; i++) {
                if (checkedItems[i]) {
                    included.add(items[i]);
                }
            }

        	// Values are joined in entry order, whatever order they were ticked in.
        	String value = join(included.toArray(new CharSequence[included.size()]));
   			// The listener can veto the change. If it does, the stored value and the ticks stay as
   			// they were before the dialog.
   			if (callChangeListener(value)) {
   				setValue(value);
   			}
       } else {
        	// A cancel drops the ticks made in the dialog: the saved value's ticks come back.
        	updateChecked();
       }
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The dialog starts from the current `checkedItems`, and `MultiChoiceListener` receives
		// this preference for tick changes.
		builder.setMultiChoiceItems(getEntries(), checkedItems, new MultiChoiceListener(this));
	}

	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		// New entries can change the array size, so the ticks are rebuilt.
		updateChecked();
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		// `checkedItems` follows every value change, including values set from code.
		updateChecked();
	}
}
