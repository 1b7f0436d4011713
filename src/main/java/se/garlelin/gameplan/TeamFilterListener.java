/*
 * Reloads the transfer list when the user picks a different team in the spinner: the entry's
 * getOrder value becomes the activity's teamId, paging restarts at page 1, and the adapter is
 * cleared before loadData runs.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.AdapterView;

final class TeamFilterListener implements
        AdapterView.OnItemSelectedListener {
    final TransferActivity activity;

    TeamFilterListener(TransferActivity a) {
        this.activity = a;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position,
                                     long id) {
        // A position of -1 means no row. A null entry or an unchanged team leaves the list as it
        // is.
        if (position != -1) {
            VersionInfo entry = (VersionInfo) this.activity.teamAdapter.getItem(position);
            if (entry != null)
                if (!this.activity.teamId.equals(entry.getOrder())) {
                    this.activity.teamId = entry.getOrder();
                    this.activity.page = 1;
                    this.activity.adapter.clear();
                    this.activity.loadData();
                }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
