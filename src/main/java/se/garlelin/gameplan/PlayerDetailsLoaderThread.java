/*
 * Runs before PlayerDetailsActivity shows a player. Only in "from_search" mode does it fetch the
 * profile and photo into the activity's player. Errors are swallowed, and a "done" message is
 * always sent so the handler can close the dialog and show whatever was loaded.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class PlayerDetailsLoaderThread extends Thread
{
	final PlayerDetailsActivity activity;
	Handler handler;

	public PlayerDetailsLoaderThread(PlayerDetailsActivity paramPlayerDetailsActivity, Handler paramHandler)
	{
		this.activity = paramPlayerDetailsActivity;
		this.handler = paramHandler;
	}

	@Override
	public final void run()
	{
		try
		{
			if ("from_search".equals(this.activity.mode))
			{
				GoalScraper.loadPlayerProfile(this.activity.player, this.activity);
				ImageLoader.downloadPhoto(this.activity.player);
			}
		}
		catch (Exception localException)
		{
		}
		finally
		{
			Message localMessage = this.handler.obtainMessage();
			Bundle localBundle = new Bundle();
			localBundle.putString("message", "done");
			localMessage.setData(localBundle);
			this.handler.sendMessage(localMessage);
		}
	}
}
