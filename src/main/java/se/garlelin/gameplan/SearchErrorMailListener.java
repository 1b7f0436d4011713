package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

/**
 * Opens a mailto link. The subject carries the app version; the body carries device info and the
 * search error text.
 */
final class SearchErrorMailListener implements android.view.View.OnClickListener
{
	final PlayersAdapter adapter;
	private final Fixture player;

	SearchErrorMailListener(PlayersAdapter paramPlayersAdapter, Fixture paramPlayer)
	{
		this.adapter = paramPlayersAdapter;
		this.player = paramPlayer;
	}

	@Override
	public final void onClick(View paramView)
	{
		Intent localIntent;
		String str1 = "";
		// If the package lookup fails, the version stays empty and the mail link is still opened.
		try
		{
			PackageInfo localPackageInfo = this.adapter.context.getPackageManager().getPackageInfo(this.adapter.context.getPackageName(), 0);
			str1 = localPackageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException localNameNotFoundException)
		{
		}
		String str2 =DeviceUtils.getDeviceInfo() + "Player search error: " + this.player.getTeamName();
		localIntent = new Intent("android.intent.action.VIEW", Uri.parse("mailto:developer@mail.example?subject=GamePlan " + str1 + "&body=" + str2));
		this.adapter.context.startActivity(localIntent);
	}
}
