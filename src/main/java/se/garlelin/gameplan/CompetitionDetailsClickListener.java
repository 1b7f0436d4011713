/*
 * Opens a competition's details page in GameDetailsActivity. The "website_format" preference,
 * which defaults to "fullsize" on extra-large screens and "mobile" otherwise, chooses the URL. For
 * "fullsize" it is the goal base URL plus the item's path; for any other value it is the standings
 * base URL plus a numeric id taken from that path. A missing URL or a non-numeric id shows an
 * error toast instead.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

final class CompetitionDetailsClickListener implements View.OnClickListener {
	final CompetitionsAdapter adapter;
    private final CompetitionItem item;
     
	CompetitionDetailsClickListener(CompetitionsAdapter adapter, CompetitionItem item) {
		this.adapter = adapter;
		this.item = item;
	}
     
	public void onClick(View view) {
		String urlPrefix = GoalScraper.getStandingsBaseUrl(adapter.context);
		String url = item.getUrl();
		
		if (url != null) {
			try {
				boolean largeScreen = (adapter.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
				String defaultAgent = largeScreen ? "fullsize" : "mobile";
				String agent = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("website_format", defaultAgent);
				
				if ("fullsize".equals(agent)) {
					url = GoalScraper.getGoalBaseUrl(adapter.context) + item.getUrl();
				} else {
					url = CompetitionsAdapter.getIdFromUrl(url);
					
					if (url == null) {
						// Sends a missing id to the same toast as a non-numeric one.
						throw new NumberFormatException();
					}
					// Throws NumberFormatException unless the id is an integer, e.g.
					// ".../1234/table" yields "1234", which passes.
					Integer.parseInt(url);
					url = urlPrefix + url;
				}
				Intent nextActivity = new Intent(adapter.context, GameDetailsActivity.class);
				
				nextActivity.putExtra("gameUrl", url);
				adapter.context.startActivity(nextActivity);
			} catch (NumberFormatException e) {
				Toast error = Toast.makeText(adapter.context, "Failed to load competition details. Full sync of the players may solve the problem.", Toast.LENGTH_LONG);
				 
				error.show();
			}
		} else {
			Toast error = Toast.makeText(adapter.context, "Failed to load competition details. Full sync of the players may solve the problem.", Toast.LENGTH_LONG);
			 
			error.show();
		}
			 
	}
}
