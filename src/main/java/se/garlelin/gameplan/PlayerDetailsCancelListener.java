/*
 * Closes PlayerDetailsActivity when its loading dialog is cancelled, without waiting for the
 * loader thread to finish.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class PlayerDetailsCancelListener implements android.content.DialogInterface.OnCancelListener
{
	final PlayerDetailsActivity activity;

	PlayerDetailsCancelListener(PlayerDetailsActivity paramPlayerDetailsActivity)
	{
		this.activity = paramPlayerDetailsActivity;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface)
	{
		this.activity.finish();
	}
}
