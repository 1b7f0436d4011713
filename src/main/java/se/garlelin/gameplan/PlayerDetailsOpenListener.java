/*
 * Click handler for the view button on a search row. It flips the button and logs a page view when
 * analytics tracking is available. It then opens PlayerDetailsPager with every listed player.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import se.garlelin.gameplan.fragment.PlayerDetailsPager;

final class PlayerDetailsOpenListener
  implements android.view.View.OnClickListener
{
	final PlayersAdapter adapter;
	private final ImageView button;
	private final Fixture player;

	PlayerDetailsOpenListener(PlayersAdapter paramPlayersAdapter, ImageView paramImageView, Fixture paramPlayer)
	{
		this.adapter = paramPlayersAdapter;
		this.button = paramImageView;
		this.player = paramPlayer;
	}

	@Override
	public final void onClick(View paramView)
	{
		PlayersAdapter.startFlipAnimation(this.button);
		
		GoogleAnalyticsTracker tracker = GamePlanView.getTracker();
		if (tracker != null) {
			tracker.trackPageView("ShowSearchDetails");
		}

		Intent localIntent = new Intent(this.adapter.context, PlayerDetailsPager.class);
		// Section headers are skipped, so the arrays hold only real players in list order. For
		// [header, A, B], allUrls is [A's url, B's url] and allNames is [A's name, B's name],
		// index for index.
		List localArrayList = new ArrayList();
		String[] arrayOfString1;
		String[] arrayOfString2;
		for (Fixture player : (List<Fixture>)adapter.players)
			if (!player.isSectionHeader()) {
				localArrayList.add(player);
			}

		arrayOfString1 = new String[localArrayList.size()];
		arrayOfString2 = new String[localArrayList.size()];
		for (int i = 0; i < localArrayList.size(); i++) {
			arrayOfString1[i] = ((Fixture)localArrayList.get(i)).getNationalUrl();
			arrayOfString2[i] = ((Fixture)localArrayList.get(i)).getName();
		}

		// The selected url is one of the entries in allUrls, which lets the pager find the tapped
		// player among them.
		localIntent.putExtra("selectedUrl", this.player.getNationalUrl());
		localIntent.putExtra("allUrls", arrayOfString1);
		localIntent.putExtra("allNames", arrayOfString2);
		localIntent.putExtra("isCached", false);
		this.adapter.context.startActivity(localIntent);
	}
}
