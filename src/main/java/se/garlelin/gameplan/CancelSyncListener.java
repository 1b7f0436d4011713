/*
 * Dialog cancel callback that asks a running SyncAllThread to stop; the thread notices the request
 * only after finishing its current fixture.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class CancelSyncListener implements DialogInterface.OnCancelListener {

	final GamePlanView planView;
	private final SyncAllThread task;

	CancelSyncListener(final GamePlanView planView, final SyncAllThread task) {
		this.planView = planView;
		this.task = task;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		task.cancel();
	}

}
