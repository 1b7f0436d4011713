/*
 * Loads one page of competitions on a background thread, writing straight into the activity's
 * competitions list, page and loading flag. Whatever happens, it ends by sending a "done" message
 * to the handler, which copies the list into the adapter on the UI thread.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Date;

final class CompetitionsLoaderThread extends Thread
{
	final PopularCompetitionsActivity activity;
	Handler handler;

	public CompetitionsLoaderThread(PopularCompetitionsActivity paramPopularCompetitionsActivity, Handler paramHandler)
	{
		this.activity = paramPopularCompetitionsActivity;
		this.handler = paramHandler;
	}

	@Override
	public final void run()
	{
		try
		{
			this.activity.loading = true;
			// Cleared for each page, so the list holds only this page's groups while earlier pages
			// stay in the adapter.
			this.activity.competitions.clear();

			Date localDate = new Date();
			
			this.activity.page = GoalScraper.fetchStandingsPage(
            		this.activity, 
            		this.activity.country.getInfo(), 
            		this.activity.pageNumber + "", 
            		PopularCompetitionsActivity.dateFormat.format(localDate));

			for (StandingsGroup localStandingsGroup : this.activity.page.getItems())
				this.activity.competitions.add(localStandingsGroup);

			// Runs before a new "MORE" sentinel may be appended.
			this.activity.adapter.removeMoreItems();
			if ((!this.activity.competitions.isEmpty()) && (this.activity.page.isMoreAvailable())) {
				StandingsGroup moreGroup = new StandingsGroup("MORE");
				this.activity.competitions.add(moreGroup);
			}
		}
		catch (Exception localException)
		{
			// An error row is added only when nothing was loaded, so any groups already added are
			// kept.
			if (this.activity.competitions.size() == 0)
			{
				StandingsGroup errorGroup = new StandingsGroup("error");
				errorGroup.setUrl(localException.getMessage());
				this.activity.competitions.add(errorGroup);
			}

			Log.e("GamePlan", localException.getMessage(), localException);
		}
		finally
		{
			// An "empty" row is added only while loading is still true. A cancelled dialog clears
			// that flag, so a cancelled load adds none.
			if ((this.activity.competitions.size() == 0) && (this.activity.loading)) {
				StandingsGroup emptyGroup = new StandingsGroup("empty");
				this.activity.competitions.add(emptyGroup);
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
