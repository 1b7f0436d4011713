/*
 * Loads on a background thread the squad of the team in the activity's teamRequest into the
 * activity's players list. It then always posts "done" so that PlayersByTeamHandler rebuilds the
 * adapter on the UI thread. Failures and empty results appear as a single sentinel Fixture row.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

final class TeamLoaderThread extends Thread
{
	final PlayersByTeamActivity activity;
	Handler handler;

	public TeamLoaderThread(PlayersByTeamActivity paramPlayersByTeamActivity, Handler paramHandler)
	{
		this.activity = paramPlayersByTeamActivity;
		this.handler = paramHandler;
	}

	@Override
	public final void run()
	{
		try
		{
			this.activity.loading = true;
			this.activity.players.clear();

			for (Fixture localPlayer : (List<Fixture>)GoalScraper.fetchSquadPlayers(this.activity.teamRequest.getUrl(), this.activity))
				this.activity.players.add(localPlayer);
		}
		catch (Exception localException)
		{
			if (this.activity.players.size() == 0)
			{
				Fixture localPlayer1 = new Fixture("error");
				// The message is carried in the team name, which is the text the list row and the
				// error mail show.
				localPlayer1.setTeamName(localException.getMessage());
				this.activity.players.add(localPlayer1);
			}

			Log.e("GamePlan", localException.getMessage(), localException);
		}
		finally
		{
			// Skipped when the cancel listener has already cleared loading.
			if ((this.activity.players.size() == 0) && (this.activity.loading)) {
				Fixture localPlayer2 = new Fixture("empty");
				this.activity.players.add(localPlayer2);
			}

			this.activity.loading = false;

			Message localMessage = this.handler.obtainMessage();
			Bundle localBundle = new Bundle();
			localBundle.putString("message", "done");
			localMessage.setData(localBundle);
			this.handler.sendMessage(localMessage);
		}
	}
}
