/*
 * On a tap, logs a page view when the adapter's shared tracker exists, then builds the game
 * address in full-site or mobile form and starts GameDetailsActivity with it in the "gameUrl"
 * extra. The "website_format" preference decides the form; when it is unset, extra-large screens
 * default to "fullsize" and all other sizes to "mobile".
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;

final class GameDetailsClickListener implements View.OnClickListener {
	final PlayerListAdapter owner;
	private final Fixture fixture;
    
    GameDetailsClickListener(PlayerListAdapter owner, Fixture fixture) {
		this.owner = owner;
        this.fixture = fixture;
    }

	@Override
	public void onClick(View v) {
		
		if (PlayerListAdapter.tracker != null) {
			PlayerListAdapter.tracker.trackPageView("ShowGameDetails");
		}
		
		final int screenLayoutSize = this.owner.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		final boolean isLargeScreen = screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		final boolean useFullSiteFormat = "fullsize".equals(PreferenceManager.getDefaultSharedPreferences(this.owner.context).getString("website_format", isLargeScreen ? "fullsize" : "mobile"));
		
		final String matchBaseUrl = GoalScraper.getMatchBaseUrl(this.owner.context);
		String data = null;
		
		if (useFullSiteFormat) {
			// Full site: the base URL plus the game path, with "/lineup-stats" replaced by
			// "/index". A row with no game falls back to the full site's start page.
			data = GoalScraper.getGoalBaseUrl(this.owner.context) + (fixture.getGameUrl() == null ? "" : fixture.getGameUrl().replace("/lineup-stats", "/index"));
		} else {
			// Integer.parseInt serves only as a check: an id such as "123" gives matchBaseUrl +
			// "123", while a non-numeric id or no id opens the mobile start page.
			final String matchId = fixture.getMatchId();
			
			if (matchId != null) {
				try {
					Integer.parseInt(matchId);
					data = matchBaseUrl + matchId;
				} catch (NumberFormatException nfe) {
					data = GoalScraper.getMobileBaseUrl(this.owner.context);
				}
			} else {
				data = GoalScraper.getMobileBaseUrl(this.owner.context);
			}
			
		}
		
		Intent intent = new Intent(this.owner.getContext(), GameDetailsActivity.class);
		intent.putExtra("gameUrl", data);
		this.owner.context.startActivity(intent);
		
	}
}
