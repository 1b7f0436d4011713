/*
 * Clears PlayersByTeamActivity's loading flag when the dialog is cancelled, so TeamLoaderThread
 * adds no "empty" row when it finishes.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class PlayersByTeamCancelListener implements android.content.DialogInterface.OnCancelListener
{
	final PlayersByTeamActivity activity;

	PlayersByTeamCancelListener(PlayersByTeamActivity paramPlayersByTeamActivity)
	{
		this.activity = paramPlayersByTeamActivity;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface)
	{
		this.activity.loading = false;
	}
}
