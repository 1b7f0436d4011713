/*
 * Opens a mail compose screen to the developer when the error row's button is clicked. The subject
 * holds the app's version name. The body holds device info and then the error text that the search
 * stored in the fixture's team name.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

final class ErrorMailClickListener implements View.OnClickListener {
	final PlayerSearchAdapter adapter;
	private final Fixture player;

	ErrorMailClickListener(PlayerSearchAdapter adapter, Fixture player) {
		this.adapter = adapter;
		this.player = player;
	}

	public final void onClick(View v) {
		String version = "";
		try {
			version = adapter.context.getPackageManager().getPackageInfo(
					adapter.context.getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the subject is just "GamePlan " with no version.
			version = "";
		}
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("mailto:developer@mail.example?subject=GamePlan "
						+ version + "&body=" + DeviceUtils.getDeviceInfo()
						+ "Player search error: " + player.getTeamName()));

		adapter.context.startActivity(intent);
	}
}
