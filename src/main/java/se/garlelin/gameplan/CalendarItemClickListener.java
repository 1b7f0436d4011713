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

/**
 * Handles taps on calendar rows. Marker rows are ignored or open an error mail; game rows open
 * details in the app or the browser.
 */
final class CalendarItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final CalendarActivity activity;

	CalendarItemClickListener(CalendarActivity paramCalendarActivity)
	{
		this.activity = paramCalendarActivity;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		Fixture localPlayer = (Fixture)this.activity.adapter.getItem(paramInt);

		if ((localPlayer == null) || ("empty".equalsIgnoreCase(localPlayer.getNationalUrl())))
		{
			return;
		}
		String str1;
		Intent localIntent;
		if ("error".equalsIgnoreCase(localPlayer.getNationalUrl()))
		{
			String str4 = "";
			try
			{
				PackageInfo localPackageInfo2 = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
				str4 = localPackageInfo2.versionName;
			}
			catch (PackageManager.NameNotFoundException localNameNotFoundException2)
			{
			}
			str1 = "Team calendar error: " + localPlayer.getTeamName();
			localIntent = new Intent("android.intent.action.VIEW", Uri.parse("mailto:developer@mail.example?subject=GamePlan " + str4 + "&body=" + str1));
			this.activity.startActivity(localIntent);
		}
		else
		{
			String str2 = GoalScraper.getMatchBaseUrl(this.activity);
			String str3 = localPlayer.getGameUrl();
			str1 = localPlayer.getMatchId();

			// The low four bits of screenLayout hold the size class. Only XLARGE makes "fullsize"
			// the default website format.
			int screenSize = this.activity.getResources().getConfiguration().screenLayout & 0xF;
			boolean fullSize = Configuration.SCREENLAYOUT_SIZE_XLARGE == screenSize;

			// A stored "website_format" preference overrides the screen-based default.
			String websiteFormat = PreferenceManager.getDefaultSharedPreferences(this.activity).getString("website_format", fullSize ? "fullsize" : "mobile");
			boolean wantFullscreen = "fullsize".equals(websiteFormat);

			// A match id takes priority. The game url is tried only when the id is null.
			if (str1 != null) {
				try
				{
					localIntent = new Intent(this.activity, GameDetailsActivity.class);
					String str5;
					// The full-size format skips the numeric check and opens the goal site page
					// inside the app.
					if (wantFullscreen) {
						str5 = GoalScraper.getGoalBaseUrl(this.activity) + localPlayer.getGameUrl();
					} else {
						// The id is parsed only to check that it is numeric. A non-numeric id goes
						// to the catch, which opens the goal site url in the browser.
						Integer.parseInt(str1);
						str5 = str2 + str1;
					}
					localIntent.putExtra("gameUrl", str5);
					this.activity.startActivity(localIntent);
					return;
				}
				catch (NumberFormatException localNumberFormatException3) {
					Intent localIntent16 = new Intent("android.intent.action.VIEW", Uri.parse(GoalScraper.getGoalBaseUrl(this.activity) + str3));
					this.activity.startActivity(localIntent16);
					return;
				}
			}

			if (str3 != null) {
				try {
					String str6;
					if (wantFullscreen) {
						str6 = GoalScraper.getGoalBaseUrl(this.activity) + localPlayer.getGameUrl();
					} else {
						String str7 = CalendarActivity.parseUrlSegment(str3);
						// A game url without a numeric segment throws here, so it takes the
						// browser path like a bad id.
						if (str7 == null)
							throw new NumberFormatException();
						Integer.parseInt(str7);
						str6 = GoalScraper.getStandingsBaseUrl(this.activity) + str7;
					}
					localIntent = new Intent(this.activity, GameDetailsActivity.class);
					localIntent.putExtra("gameUrl", str6);
					this.activity.startActivity(localIntent);
					return;
				}
				catch (NumberFormatException localNumberFormatException4)
				{
					localIntent = new Intent("android.intent.action.VIEW", Uri.parse(GoalScraper.getGoalBaseUrl(this.activity) + str3));
					this.activity.startActivity(localIntent);
					return;
				}
			}

			// Reached only when both the match id and the game url are null.
			Toast.makeText(this.activity, "Failed to load game details", 0).show();
		}
	}
}
