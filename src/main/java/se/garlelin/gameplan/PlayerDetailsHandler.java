package se.garlelin.gameplan;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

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
			// If showing the details throws, the dialog is still removed and the failure is shown.
			try
			{
				this.activity.showPlayerDetails();
				this.activity.removeDialog(0);
			}
			catch (Exception localException)
			{
				this.activity.removeDialog(0);
				Toast.makeText(this.activity, "Failed to load player!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
