package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * List item click listener
 */
final class SpecialCompetitionItemClickListener implements
		AdapterView.OnItemClickListener {
	final SpecialCompetitionActivity activity;

	SpecialCompetitionItemClickListener(
			final SpecialCompetitionActivity activity_instance) {
		activity = activity_instance;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Rows without this button are left alone. Otherwise the button is animated before the entry
		// is handled.
		final ImageView btnSearchURL = (ImageView) view
				.findViewById(R.id.btnSearchURL);
		if (btnSearchURL != null)
			SpecialCompetitionActivity.animateView(btnSearchURL);

		final TeamEntry te = (TeamEntry) activity.adapter.getItem(position);
		// A URL of "empty" marks a placeholder, and clicking it does nothing. A URL of "error"
		// marks an entry whose name holds the failure text, which is mailed to support.
		if ((te != null) && !"empty".equalsIgnoreCase(te.getUrl()))
			if ("error".equalsIgnoreCase(te.getUrl())) {
				// Send an e-mail with error information
				String currentVersion = "";
				try {
					currentVersion = activity.getPackageManager()
							.getPackageInfo(activity.getPackageName(), 0).versionName;
				}
				catch (final PackageManager.NameNotFoundException e) {
					// The version stays empty, so the mail can still be sent when package info
					// cannot be read.
					currentVersion = "";
				}
				final Intent sendIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("mailto:support@mail.example?subject=GamePlan "
								+ currentVersion
								+ "&body="
								+ DeviceUtils.getDeviceInfo()
								+ "Error: "
								+ te.getName()));
				activity.startActivity(sendIntent);
			}
			else {
				// Show the team page when a team is clicked in the list
				final Intent i = new Intent(activity,
						PlayersByTeamActivity.class);
				// PlayersByTeamActivity gets the team name and URL path as extras.
				i.putExtra("teamName", te.getName());
				i.putExtra("teamUrl", te.getUrl());
				activity.startActivity(i);
			}
	}
}
