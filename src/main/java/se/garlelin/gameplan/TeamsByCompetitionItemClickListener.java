/*
 * Handles taps on the team list. Entries named "empty" do nothing. An entry named "error" opens a
 * mail draft with the app version, device info and its URL, which the load thread fills with the
 * exception message. Any other entry opens PlayersByTeamActivity with its name and URL.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * List item click listener
 */
final class TeamsByCompetitionItemClickListener implements
		AdapterView.OnItemClickListener {
	final TeamsByCompetitionActivity activity;

	TeamsByCompetitionItemClickListener(
			final TeamsByCompetitionActivity activity_instance) {
		activity = activity_instance;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final TeamEntry te = (TeamEntry) activity.adapter.getItem(position);
		// Matching is on the name, because the load thread sets these placeholder names and keeps
		// the real data in the URL.
		if ((te != null) && !"empty".equalsIgnoreCase(te.getName()))
			if ("error".equalsIgnoreCase(te.getName())) {
				// Send an e-mail with error information
				String currentVersion = "";
				try {
					currentVersion = activity.getPackageManager()
							.getPackageInfo(activity.getPackageName(), 0).versionName;
				}
				catch (final PackageManager.NameNotFoundException e) {
					// If the package is not found, the version stays empty and the subject is
					// still built.
					currentVersion = "";
				}
				final Intent sendIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("mailto:support@mail.example?subject=GamePlan "
								+ currentVersion
								+ "&body="
								+ DeviceUtils.getDeviceInfo()
								+ "Teams by competition error: "
								+ te.getUrl()));
				activity.startActivity(sendIntent);
			}
			else {
				// Show the team page when a team is clicked in the list
				GoogleAnalyticsTracker tracker = GamePlanView.getTracker();
				if (tracker != null)
					tracker.trackPageView("ShowPlayersByTeam");

				final Intent i = new Intent(activity,
						PlayersByTeamActivity.class);
				i.putExtra("teamName", te.getName());
				i.putExtra("teamUrl", te.getUrl());
				activity.startActivity(i);
			}
	}
}
