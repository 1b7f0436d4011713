/*
 * Keeps a MultiSelectListPreference's checkedItems array in step with its dialog: each checkbox
 * click writes the new checked state at the clicked item's index.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class MultiChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {

        final MultiSelectListPreference preference;

        MultiChoiceListener(final MultiSelectListPreference preference) {
            super();
            this.preference = preference;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which, final boolean val) {
            preference.checkedItems[which] = val;
        }

}
