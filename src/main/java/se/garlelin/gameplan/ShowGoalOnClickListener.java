/*
 * Click handler that opens the scores site inside GameDetailsActivity, either the full-size
 * fixtures page or the mobile scores page. The website_format preference decides; when it is
 * unset, extra-large screens default to full size and every other screen size to mobile.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;

final class ShowGoalOnClickListener implements View.OnClickListener {

	final GamePlanView planView;

	ShowGoalOnClickListener(final GamePlanView planView) {
		this.planView = planView;
	}

	@Override
	public final void onClick(View v) {
		GamePlanView.tracker.trackPageView("ShowGoalMobile");
		// Masking screenLayout keeps only the size bits; large, normal and small screens all count
		// as not large here.
		final int configuration = planView.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean large = (configuration == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(planView);
		final String defaultSize = large ? "fullsize" : "mobile";
		final String url;
		if ("fullsize".equals(prefs.getString("website_format", defaultSize))) {
			url = GoalScraper.getGoalBaseUrl(planView) + "/live-scores/fixtures?tab=all";
		} else {
			url = GoalScraper.getMobileBaseUrl(planView) + "/scores";
		}
		final Intent intent = new Intent(planView, GameDetailsActivity.class);
		// GameDetailsActivity receives the chosen address under the "gameUrl" extra.
		intent.putExtra("gameUrl", url);
		planView.startActivity(intent);
	}
}
