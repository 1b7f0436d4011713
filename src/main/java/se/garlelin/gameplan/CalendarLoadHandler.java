/*
 * Handles messages for CalendarActivity on the thread whose looper it was created on. A message
 * whose bundle holds "done" under "message" closes dialog 0 and refills the activity's adapter
 * from its event list. Any other message is ignored.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

final class CalendarLoadHandler extends Handler {
	final CalendarActivity activity;

	CalendarLoadHandler(final CalendarActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		final Bundle bundle = msg.getData();
		final String message = bundle.getString("message");
		if ("done".equals(message)) {
			try {
				// Any failure while closing the dialog is swallowed, so the list is still filled.
				activity.removeDialog(0);
			} catch (final Exception e) {
				// Ignore
			}
			activity.adapter.clear();
			// The events replace what the adapter held, in list order.
			for (final Fixture event : (List<Fixture>) activity.events) {
				activity.adapter.addItem(event);
			}
			// The scroll runs after every event has been added, so it sees the full list.
			activity.adapter.scrollToUpcoming();
		}
	}
}
