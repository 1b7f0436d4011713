package se.garlelin.gameplan;

import android.content.DialogInterface;

/**
 * Clears the news activity's loading flag whenever a dialog this listener is attached to gets
 * cancelled.
 */
final class RssCancelListener implements DialogInterface.OnCancelListener {
	final RSSActivity activity;

	RssCancelListener(RSSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.loading = false;
	}
}
