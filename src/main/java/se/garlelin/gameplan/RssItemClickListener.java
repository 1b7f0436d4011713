/*
 * Responds to taps on news rows. The "empty" marker is ignored, and the "error" marker opens a
 * mail draft carrying the app version, device info and error text. Other items open
 * GameDetailsActivity with the article address: the feed link, or a mobile address built from the
 * news id, chosen by the website_format preference.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class RssItemClickListener implements AdapterView.OnItemClickListener {
	final RSSActivity activity;

	RssItemClickListener(RSSActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView adapter, View v, int position, long id) {
		NewsItem item = (NewsItem) activity.adapter.getItem(position);
		if(item == null || "empty".equalsIgnoreCase(item.getTitle())) {
			return;
		}

		if("error".equalsIgnoreCase(item.getTitle())) {
			String version = "";
			try {
				// If the package lookup fails, the version stays empty in the subject.
				version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {}
			// Only the body part is URI-encoded; the subject with the version is inserted as is.
			Intent emailer = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("mailto:support@mail.example?subject=GamePlan " + version + "&body=" + Uri.encode(DeviceUtils.getDeviceInfo() + "News feed error: " + item.getDescription())));
			activity.startActivity(emailer);
		}
		else {
			// A null or blank news id ends with a toast, whichever format would have been used.
			String newsId = RSSActivity.getSecondLastPathSegment(item.getLink());
			if(newsId == null || newsId.trim().equals("")) {
				Toast.makeText(activity, "Failed to read news address.", Toast.LENGTH_LONG).show();
			}
			else {
				Intent intent = new Intent(activity, GameDetailsActivity.class);
				// The default format is fullsize on extra-large screens and mobile otherwise; a
				// stored preference overrides it.
				boolean xlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
				String format = PreferenceManager.getDefaultSharedPreferences(activity).getString("website_format", xlarge ? "fullsize" : "mobile");
				String link = "fullsize".equals(format) ? item.getLink() : GoalScraper.getNewsBaseUrl(activity) + newsId;
				intent.putExtra("gameUrl", link);
				activity.startActivity(intent);
				if(RSSActivity.tracker != null)
					RSSActivity.tracker.trackPageView("/ReadNews");
			}
		}
	}
}
