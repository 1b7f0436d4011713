package se.garlelin.gameplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that triggers an in-app sync on the GamePlanView for
 * in-app sync broadcasts and refreshes its list for any other broadcast.
 */
final class InAppSyncReceiver extends BroadcastReceiver {
	
	final GamePlanView view;

	/**
	 * Construct a new InAppSyncReceiver for triggering in-app sync events
	 * @param view the view to update
	 */
	InAppSyncReceiver(GamePlanView view) {
		super();
		this.view = view;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only the IN_APP_SYNC action starts a sync; any other action, or a null intent, just
		// refreshes the list.
		if (intent != null && "se.example.gameplan.IN_APP_SYNC".equals(intent.getAction())) {
			view.startAppSync();
		}
		else {
			view.refreshList();
		}
	}

}
