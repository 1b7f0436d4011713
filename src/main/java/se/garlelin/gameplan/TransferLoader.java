/*
 * Fetches one page of transfers on a background thread with GoalScraper.fetchTransferZone, using
 * the activity's page, competitionId and teamId, and copies the result's items into the activity's
 * items list. A failure with nothing copied yet becomes a single "error" item. A finished fetch
 * with no items becomes a single "empty" item, unless loading was cleared. The finally block
 * resets loading and always sends a "done" message to the handler.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

final class TransferLoader extends Thread {
    final TransferActivity activity;
    Handler handler;

    public TransferLoader(TransferActivity a, Handler handler) {
        this.activity = a;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The result is nulled first so that a failed fetch leaves no earlier result in place.
        this.activity.result = null;
        try {
            // If the dialog is cancelled during the fetch, loading becomes false and no "empty" row
            // is added.
            this.activity.loading = true;
            this.activity.items.clear();
            // The page number becomes a string by concatenation, so page 2 is sent as "2".
            this.activity.result = GoalScraper.fetchTransferZone(this.activity, activity.page + "", this.activity.competitionId, this.activity.teamId);

            for (TransferItem o : (List<TransferItem>) this.activity.result.getItems()) {
                this.activity.items.add(o);
            }
        } catch (Exception e) {
            // A null result also ends up here, because calling getItems on it throws and so
            // produces the error row.
            if (this.activity.items.size() == 0) {
                TransferItem o = new TransferItem();
                o.setPlayerName("error");
                o.setCountry(e.getMessage());
                this.activity.items.add(o);
            }

            Log.e("GamePlan", e.getMessage(), e);
        } finally {
            if (this.activity.items.size() == 0
                    && this.activity.loading) {
                TransferItem entry = new TransferItem();
                entry.setPlayerName("empty");
                this.activity.items.add(entry);
            }

            this.activity.loading = false;

            Message msg = this.handler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("message", "done");
            msg.setData(b);
            this.handler.sendMessage(msg);
        }
    }
}
