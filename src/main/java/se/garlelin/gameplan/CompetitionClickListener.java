/*
 * Handles taps on PopularCompetitionsActivity's list, where a StandingsGroup's name also marks the
 * sentinel rows that CompetitionsLoaderThread adds. An "empty" row is ignored. An "error" row
 * opens a mail draft with device info and the group url, which holds the load error message. A
 * "MORE" row pages forward, and any other group opens TeamsByCompetitionActivity with its teams.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

final class CompetitionClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final PopularCompetitionsActivity activity;

	CompetitionClickListener(PopularCompetitionsActivity paramPopularCompetitionsActivity)
	{
		this.activity = paramPopularCompetitionsActivity;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		StandingsGroup localStandingsGroup = (StandingsGroup)this.activity.adapter.getItem(paramInt);

		if ((localStandingsGroup == null) || ("empty".equalsIgnoreCase(localStandingsGroup.getName())))
		{
			return;
		}
		Intent localIntent;
		if ("error".equalsIgnoreCase(localStandingsGroup.getName()))
		{
			String version = "";
			try
			{
				PackageInfo localPackageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
				version = localPackageInfo.versionName;
			}
			catch (PackageManager.NameNotFoundException localNameNotFoundException)
			{
			}
			String body =DeviceUtils.getDeviceInfo() + "Competitions by country error: " + localStandingsGroup.getUrl();
			localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:developer@mail.example?subject=GamePlan " + version + "&body=" + body));
			this.activity.startActivity(localIntent);
		}
		else if ("MORE".equalsIgnoreCase(localStandingsGroup.getName()))
		{
			PopularCompetitionsActivity localPopularCompetitionsActivity = this.activity;
			// pageNumber is raised before loadCompetitions runs, so the loader requests the
			// following page number.
			localPopularCompetitionsActivity.pageNumber = (1 + localPopularCompetitionsActivity.pageNumber);
			this.activity.loadCompetitions();
		}
		else
		{
			GoogleAnalyticsTracker tracker = GamePlanView.getTracker();
			if (tracker != null) {
				tracker.trackPageView("ShowTeamsInCompetition");
			}

			localIntent = new Intent(this.activity, TeamsByCompetitionActivity.class);
			localIntent.putExtra("competitionName", localStandingsGroup.getName());
			// Names and urls go into two parallel arrays, so index i in both refers to the same
			// TeamEntry; three teams give two arrays of length three.
			String[] teamUrls = new String[localStandingsGroup.getTeams().size()];
			String[] teamNames = new String[localStandingsGroup.getTeams().size()];

			for (int i = 0; i < localStandingsGroup.getTeams().size(); i++) {
				teamNames[i] = ((TeamEntry)localStandingsGroup.getTeams().get(i)).getName();
				teamUrls[i] = ((TeamEntry)localStandingsGroup.getTeams().get(i)).getUrl();
			}

			localIntent.putExtra("teamNames", teamNames);
			localIntent.putExtra("teamUrls", teamUrls);
			this.activity.startActivity(localIntent);
		}
	}
}
