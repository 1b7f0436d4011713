package se.garlelin.gameplan;

import android.content.DialogInterface;

/**
 * Cancelling clears loading, which stops TransferLoader from adding its "empty" row.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final TransferActivity activity;

    LoadingCancelListener(TransferActivity a) {
        this.activity = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.loading = false;
    }
}
