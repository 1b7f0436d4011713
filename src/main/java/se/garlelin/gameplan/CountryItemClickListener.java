/*
 * Handles taps in the country list. Rows whose text is "empty" or "SECTION" do nothing. An "error"
 * row opens a mail composer with the app version, device info and the error text. Any other row
 * records an analytics page view and opens PopularCompetitionsActivity for that country, passing
 * its text as the name and its info as the id.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {
	final CountryActivity activity;
     
	CountryItemClickListener(CountryActivity activity) {
		this.activity = activity;
	}
 		 
	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
		ListEntry country = (ListEntry)activity.adapter.getItem(pos);
			 
		if (country != null && !"empty".equalsIgnoreCase(country.getText())) {
			if ("error".equalsIgnoreCase(country.getText())) {
				// Stays empty if the package lookup fails, so the subject then carries no version.
				String version = "";
				 
				try {
					PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					 
					version = packageInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
				}
				Intent send = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("mailto:developer@mail.example?subject=" + Uri.encode("GamePlan " + version) + "&body=" + Uri.encode(DeviceUtils.getDeviceInfo() + "News feed error: " + country.getInfo())));
				
				activity.startActivity(send);
			} else if (!"SECTION".equals(country.getText())) {
				GoogleAnalyticsTracker tracker = GamePlanView.getTracker();
				
				// The tracker may be absent; navigation happens either way.
				if (tracker != null) {
					tracker.trackPageView("ShowCompetitionsByCountry");
				}
				Intent nextActivity = new Intent(activity, PopularCompetitionsActivity.class);
				
				nextActivity.putExtra("countryName", country.getText());
				nextActivity.putExtra("countryId", country.getInfo());
				activity.startActivity(nextActivity);
			}
		}
	}
 }
