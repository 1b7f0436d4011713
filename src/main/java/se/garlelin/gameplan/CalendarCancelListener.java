/*
 * Clears the calendar activity's loading flag whenever a dialog this listener is attached to gets
 * cancelled.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class CalendarCancelListener implements DialogInterface.OnCancelListener {
	final CalendarActivity activity;

	CalendarCancelListener(CalendarActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		activity.loading = false;
	}
}
