package se.garlelin.gameplan;

import android.os.Handler;
import android.os.Message;

/**
 * On a "done" message, shows the loaded details and removes dialog 0.
 */
final class PlayerDetailsHandler extends Handler
{
	final PlayerDetailsActivity activity;

	PlayerDetailsHandler(PlayerDetailsActivity paramPlayerDetailsActivity)
	{
		this.activity = paramPlayerDetailsActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		if ("done".equals(paramMessage.getData().getString("message")))
		{
			// Exceptions are swallowed here. If showing the details throws, the dialog is not
			// removed.
			try
			{
				this.activity.showPlayerDetails();
				this.activity.removeDialog(0);
			}
			catch (Exception localException)
			{
			}
		}
	}
}
