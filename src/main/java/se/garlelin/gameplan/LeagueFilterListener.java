/*
 * Reacts to a competition being picked in the transfer screen's spinner. When the chosen entry's
 * order differs from the activity's competitionId, the listener switches to it, resets teamId to
 * "0" and page to 1, and moves the spinner passed to the constructor back to its first item. It
 * then clears the adapter and calls loadData. Picking the current competition again does nothing.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class LeagueFilterListener implements
        AdapterView.OnItemSelectedListener {
    final TransferActivity activity;
    private final Spinner spinner;

    LeagueFilterListener(TransferActivity a, Spinner spinner) {
        this.activity = a;
        this.spinner = spinner;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position,
                                     long id) {
        // -1 is AdapterView.INVALID_POSITION, which has no item to read.
        if (position != -1) {
            VersionInfo entry = (VersionInfo) this.activity.competitionAdapter.getItem(position);
            if (entry != null) {
                // competitionId must be non-null before the first selection, because equals is
                // called on it.
                if (!this.activity.competitionId.equals(entry.getOrder())) {
                    this.activity.competitionId = entry.getOrder();
                    this.activity.teamId = "0";
                    this.activity.page = 1;

                    try {
                        this.spinner.setSelection(0);
                    } catch (Exception e) {
                    }

                    this.activity.adapter.clear();
                    this.activity.loadData();
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
