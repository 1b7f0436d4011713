/*
 * Puts the fixture's current home badge into the view and makes the view visible. Unlike
 * HomeTeamLogoApplier, it does not hide the view when the badge is null.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.ImageView;

final class HomeTeamLogoSetter implements Runnable {
	private final ImageView imageView;
	final PlayerListAdapter adapter;
	private final Fixture player;

	HomeTeamLogoSetter(final PlayerListAdapter playerListAdapter, final ImageView v, final Fixture player) {
		super();
		this.adapter = playerListAdapter;
		this.imageView = v;
		this.player = player;
	}

	@Override
	public void run() {
		this.imageView.setImageDrawable(player.getHomeBadge());
		imageView.setVisibility(View.VISIBLE);
	}
}
