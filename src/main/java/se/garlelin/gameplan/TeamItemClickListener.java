/*
 * Handles a tap on a team search row. It flips the row's URL button when the row has one, then
 * acts on the tapped team. The empty marker does nothing. The error marker opens a mail to the
 * developer with the version, device info and the error text. Any other team opens
 * PlayersByTeamActivity with its name and URL.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

final class TeamItemClickListener implements
		AdapterView.OnItemClickListener {
	final SearchTeamActivity activity;

	TeamItemClickListener(SearchTeamActivity searchTeamActivity) {
		activity = searchTeamActivity;
	}

	public final void onItemClick(AdapterView listView, View view,
			int position, long id) {
		ImageView mImageView = (ImageView) view
				.findViewById(R.id.btnSearchURL);
		// A row without the URL button skips the animation and still handles the tap.
		if (mImageView != null) {
			float centerX = mImageView.getWidth() / 2.0f;
			float centerY = mImageView.getHeight() / 2.0f;
			FlipAnimation a = new FlipAnimation(centerX, centerY);
			a.setDuration(960L);
			a.setFillAfter(true);
			a.setInterpolator(new AccelerateDecelerateInterpolator());
			mImageView.startAnimation(a);
		}

		TeamEntry team = (TeamEntry) activity.adapter.getItem(position);
		// The marker checks ignore case, so "EMPTY" is ignored too. A null entry does nothing.
		if (team != null && !"empty".equalsIgnoreCase(team.getUrl())) {
			if ("error".equalsIgnoreCase(team.getUrl())) {
				String version = "";
				try {
					version = activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					// If the lookup fails, the subject is just "GamePlan " with no version.
					version = "";
				}
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("mailto:developer@mail.example?subject=GamePlan "
								+ version
								+ "&body="
								+ DeviceUtils.getDeviceInfo()
								+ "Team search error: " + team.getName()));

				activity.startActivity(intent);
			} else {
				// The team's name and URL are the only data passed on.
				Intent intent = new Intent(activity,
						PlayersByTeamActivity.class);
				intent.putExtra("teamName", team.getName());
				intent.putExtra("teamUrl", team.getUrl());
				activity.startActivity(intent);
			}
		}

	}
}
