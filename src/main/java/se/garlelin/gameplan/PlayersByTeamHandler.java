/*
 * Runs on the UI thread when TeamLoaderThread reports "done". It removes the loading dialog,
 * ignoring a failure if the dialog is already gone. It then rebuilds the adapter from the
 * activity's players through addUnique, which drops repeated parent urls or player ids, and
 * redraws.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

final class PlayersByTeamHandler extends Handler
{
	final PlayersByTeamActivity activity;

	PlayersByTeamHandler(PlayersByTeamActivity paramPlayersByTeamActivity)
	{
		this.activity = paramPlayersByTeamActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		Bundle localBundle = paramMessage.getData();
		String str = localBundle.getString("message");

		if ("done".equals(str))
		{
			try
			{
				this.activity.removeDialog(0);
			}
			catch (Exception localException)
			{
			}

			this.activity.adapter.clearPlayers();
			Iterator localIterator = this.activity.players.iterator();

			while (localIterator.hasNext())
			{
				Fixture localPlayer = (Fixture)localIterator.next();
				this.activity.adapter.addUnique(localPlayer);
			}
			this.activity.adapter.refresh();
		}
	}
}
