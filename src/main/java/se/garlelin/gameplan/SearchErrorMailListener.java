/*
 * Opens a mail draft for a failed player search; PlayersAdapter attaches it to the error row's
 * button. The subject carries the app's version name, blank if the package lookup fails. The body
 * holds device info and the error text kept in the sentinel's team name.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

final class SearchErrorMailListener implements android.view.View.OnClickListener
{
	final PlayersAdapter adapter;
	private final Fixture player;

	SearchErrorMailListener(PlayersAdapter adapter, Fixture player)
	{
		this.adapter = adapter;
		this.player = player;
	}

	@Override
	public final void onClick(View v)
	{
		String version = "";
		try
		{
			PackageInfo packageInfo = this.adapter.context.getPackageManager().getPackageInfo(this.adapter.context.getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		String body = DeviceUtils.getDeviceInfo() + "Player search error: " + this.player.getTeamName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:developer@mail.example?subject=GamePlan " + version + "&body=" + body));
		this.adapter.context.startActivity(intent);
	}
}
