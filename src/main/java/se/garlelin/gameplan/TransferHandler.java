/*
 * Handles messages on the thread of the Looper it was bound to. On "done" it removes dialog 0,
 * appends every item in the activity's items list to the adapter, refreshes the activity's lists
 * and notifies the adapter. Other messages are ignored, and any exception thrown while handling is
 * swallowed.
 */
package se.garlelin.gameplan;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class TransferHandler extends Handler {
    final TransferActivity activity;

    TransferHandler(TransferActivity a) {
        this.activity = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        String message = msg.getData().getString("message");
        boolean finished = "done".equals(message);

        try {
            if (finished) {
                this.activity.removeDialog(0);

                // Appends without clearing, so rows already in the adapter stay unless something
                // cleared it first, as LeagueFilterListener does.
                for (TransferItem item : (List<TransferItem>) this.activity.items) {
                    this.activity.adapter.addEntry(item);
                }

                this.activity.refreshLists();
                this.activity.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }
}
