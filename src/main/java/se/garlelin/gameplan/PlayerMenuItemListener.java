/*
 * Carries out the action picked from the dialog built by PlayerMenuClickListener. The index
 * received matches the order of that dialog's item array, so each case stands for one entry. An
 * action either starts another screen with extras, hands off to a static PlayerListAdapter helper,
 * or changes the fixture and starts a refresh through the adapter. The cases that open a team,
 * calendar, squad or lineup screen first check their required URL, name or title and show a toast
 * instead when it is missing.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import se.garlelin.gameplan.fragment.CalendarTabsPager;
import se.garlelin.gameplan.fragment.FragmentTabsPager;

final class PlayerMenuItemListener implements DialogInterface.OnClickListener {
	final PlayerMenuClickListener menu;
	private final Fixture player;
	private final ImageButton button;
	private final ProgressBar progressBar;

	PlayerMenuItemListener(final PlayerMenuClickListener menu, final Fixture player, final ImageButton refresh, final ProgressBar progress) {
		this.menu = menu;
		this.player = player;
		this.button = refresh;
		this.progressBar = progress;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case 0:
			if (PlayerListAdapter.tracker != null) {
				PlayerListAdapter.tracker.trackPageView("SwitchClub");
			}
			// The national flag is flipped before the refresh, so the refresh runs in the new
			// mode. The refresh button is swapped for the progress bar, as in the long-press
			// toggle.
			player.setNational(!player.isNational());
			button.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			menu.adapter.refreshPlayer(player, true, true, false);
			break;
		case 1:
			if (PlayerListAdapter.tracker != null) {
				PlayerListAdapter.tracker.trackPageView("ShowPlayerFeed");
			}
			final Intent playerNewsIntent = new Intent(menu.adapter.getContext(), FragmentTabsPager.class);
			// newsType 2 is the player feed, titled with the player's name. Case 2 uses newsType 3
			// for the team feed.
			playerNewsIntent.putExtra("newsType", 2);
			playerNewsIntent.putExtra("newsTitle", player.getName());
			menu.adapter.context.startActivity(playerNewsIntent);
			break;
		case 2:
			if (PlayerListAdapter.tracker != null) {
				PlayerListAdapter.tracker.trackPageView("ShowTeamFeed");
			}
			// The built feed URL is only tested for null here. The intent carries the team name as
			// its title, not the URL.
			final String teamUrl = player.buildTeamNewsUrl("rss", menu.adapter.context);
			// A null team name or the "N/A" placeholder is treated the same as a missing feed.
			if (teamUrl == null || player.getTeamName() == null || "N/A".equals(player.getTeamName())) {
				Toast.makeText(menu.adapter.getContext(), "Failed to locate news feed.", Toast.LENGTH_LONG).show();
			} else {
				final Intent teamIntent = new Intent(menu.adapter.getContext(), FragmentTabsPager.class);
				teamIntent.putExtra("newsType", 3);
				teamIntent.putExtra("newsTitle", player.getTeamName());
				menu.adapter.context.startActivity(teamIntent);
			}
			break;
		case 3:
			if (PlayerListAdapter.tracker != null) {
				PlayerListAdapter.tracker.trackPageView("ShowCalendar");
			}
			final String matchUrl = player.getTeamUrl();
			// A URL made only of spaces counts as missing, just like null.
			if (matchUrl == null || matchUrl.trim().equals("")) {
				Toast.makeText(menu.adapter.getContext(), "Cannot show calendar for an unknown team.", Toast.LENGTH_LONG).show();
			} else {
				final Intent calendarIntent = new Intent(menu.adapter.context, CalendarTabsPager.class);
				calendarIntent.putExtra("teamUrl", matchUrl);
				menu.adapter.context.startActivity(calendarIntent);
			}
			break;
		case 4:
			// Player details, the lineup and the picture change are handled by static adapter
			// helpers, which take the adapter as their first argument.
			PlayerListAdapter.showPlayerDetails(menu.adapter, player);
			break;
		case 5:
			if (PlayerListAdapter.tracker != null) {
				PlayerListAdapter.tracker.trackPageView("ShowSquad");
			}
			final String url = player.getTeamUrl();
			// The squad check uses the team URL, and the same URL is read again for the intent
			// extra.
			if (url == null || url.trim().equals("")) {
				Toast.makeText(menu.adapter.getContext(), "Cannot show the squad for an unknown team.", Toast.LENGTH_LONG).show();
			} else {
				final Intent squadIntent = new Intent(menu.adapter.getContext(), PlayersByTeamActivity.class);
				squadIntent.putExtra("teamName", player.getTeamName());
				squadIntent.putExtra("teamUrl", player.getTeamUrl());
				menu.adapter.getContext().startActivity(squadIntent);
			}
			break;
		case 6:
			// Any one of an "N/A" title, a null game URL or a blank game URL blocks the lineup
			// screen.
			if ("N/A".equals(player.getTitle()) || player.getGameUrl() == null || player.getGameUrl().trim().equals("")) {
				Toast.makeText(menu.adapter.getContext(), "Cannot show lineup for an unknown game.", Toast.LENGTH_LONG).show();
			} else {
				PlayerListAdapter.showLineup(menu.adapter, player);
			}
			break;
		case 7:
			if (PlayerListAdapter.tracker != null) {
				PlayerListAdapter.tracker.trackPageView("FullSync");
			}
			// As with the full-sync long press, cached files and the photo are dropped only for
			// fixtures without a custom picture. Fixtures with one keep it through the sync.
			if (!player.hasCustomPicture()) {
				ImageLoader.deletePlayerFiles(player);
				player.setPhoto(null);
			}
			button.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// The full sync passes (true, false, false), while the mode switch in case 0 passes
			// (true, true, false).
			menu.adapter.refreshPlayer(player, true, false, false);
			break;
		case 8:
			PlayerListAdapter.showChangePicture(menu.adapter, player);
			break;
		default:
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
			menu.adapter.context.startActivity(intent);
			break;
		}
	}
}
