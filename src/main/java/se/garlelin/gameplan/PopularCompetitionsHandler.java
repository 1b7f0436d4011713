package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * On "done", removes the dialog and merges the loaded groups with addCompetition. Entries from
 * earlier pages stay in the adapter.
 */
final class PopularCompetitionsHandler extends Handler
{
	final PopularCompetitionsActivity activity;

	PopularCompetitionsHandler(PopularCompetitionsActivity paramPopularCompetitionsActivity)
	{
		this.activity = paramPopularCompetitionsActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		Bundle localBundle = paramMessage.getData();
		String str = localBundle.getString("message");

		if ("done".equals(str))
		try
		{
			this.activity.removeDialog(0);

			for (StandingsGroup localStandingsGroup : (List<StandingsGroup>)this.activity.competitions)
				this.activity.adapter.addCompetition(localStandingsGroup);

			this.activity.adapter.notifyDataSetChanged();
		}
		catch (Exception localException)
		{
		}
	}
}
