/*
 * Sends a tap on a CalendarActivity row to the right screen. Sentinel rows are marked by the
 * national url: an "empty" row does nothing, and an "error" row opens a mail draft that names the
 * team. A real game opens GameDetailsActivity with a "gameUrl" extra. The match id is tried first,
 * then the game url, and a browser opens when the needed id is not numeric. If neither is present,
 * a toast reports the failure.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class CalendarItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final CalendarActivity activity;

	CalendarItemClickListener(CalendarActivity paramCalendarActivity)
	{
		this.activity = paramCalendarActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Fixture game = (Fixture)this.activity.adapter.getItem(position);

		if ((game == null) || ("empty".equalsIgnoreCase(game.getNationalUrl())))
		{
			return;
		}
		Intent localIntent;
		if ("error".equalsIgnoreCase(game.getNationalUrl()))
		{
			// Stays blank when the package lookup fails, so the subject simply has no version.
			String version = "";
			try
			{
				PackageInfo localPackageInfo2 = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
				version = localPackageInfo2.versionName;
			}
			catch (PackageManager.NameNotFoundException localNameNotFoundException2)
			{
			}
			String body = "Team calendar error: " + game.getTeamName();
			localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:developer@mail.example?subject=GamePlan " + version + "&body=" + body));
			this.activity.startActivity(localIntent);
		}
		else
		{
			String matchBaseUrl = GoalScraper.getMatchBaseUrl(this.activity);
			String gameUrl = game.getGameUrl();
			String matchId = game.getMatchId();

			// Masks the size bits out of screenLayout. Only extra-large screens default to the
			// full-size site, and the "website_format" preference overrides that default either
			// way.
			int screenSize = this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			boolean fullSize = Configuration.SCREENLAYOUT_SIZE_XLARGE == screenSize;

			String websiteFormat = PreferenceManager.getDefaultSharedPreferences(this.activity).getString("website_format", fullSize ? "fullsize" : "mobile");
			boolean wantFullscreen = "fullsize".equals(websiteFormat);

			if (matchId != null) {
				try
				{
					localIntent = new Intent(this.activity, GameDetailsActivity.class);
					String detailsUrl;
					if (wantFullscreen) {
						detailsUrl = GoalScraper.getGoalBaseUrl(this.activity) + game.getGameUrl();
					} else {
						// The parse only checks the id and its result is unused. A non-numeric id
						// such as "abc" throws into the catch, which opens the full game url in a
						// browser instead.
						Integer.parseInt(matchId);
						detailsUrl = matchBaseUrl + matchId;
					}
					localIntent.putExtra("gameUrl", detailsUrl);
					this.activity.startActivity(localIntent);
					return;
				}
				catch (NumberFormatException localNumberFormatException3) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GoalScraper.getGoalBaseUrl(this.activity) + gameUrl));
					this.activity.startActivity(browserIntent);
					return;
				}
			}

			if (gameUrl != null) {
				try {
					String detailsUrl;
					if (wantFullscreen) {
						detailsUrl = GoalScraper.getGoalBaseUrl(this.activity) + game.getGameUrl();
					} else {
						// In mobile mode the numeric id comes from the game url through
						// parseUrlSegment. A null segment is thrown as NumberFormatException so
						// that it takes the same browser fallback.
						String urlId = CalendarActivity.parseUrlSegment(gameUrl);
						if (urlId == null)
							throw new NumberFormatException();
						Integer.parseInt(urlId);
						detailsUrl = GoalScraper.getStandingsBaseUrl(this.activity) + urlId;
					}
					localIntent = new Intent(this.activity, GameDetailsActivity.class);
					localIntent.putExtra("gameUrl", detailsUrl);
					this.activity.startActivity(localIntent);
					return;
				}
				catch (NumberFormatException localNumberFormatException4)
				{
					localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GoalScraper.getGoalBaseUrl(this.activity) + gameUrl));
					this.activity.startActivity(localIntent);
					return;
				}
			}

			// Reached only when both the match id and the game url are null.
			Toast.makeText(this.activity, "Failed to load game details", Toast.LENGTH_SHORT).show();
		}
	}
}
