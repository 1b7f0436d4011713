/*
 * Shows the fixture's home badge in the given view once a load attempt has finished, or hides the
 * view when there is still no badge.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.ImageView;

final class HomeTeamLogoApplier implements Runnable {
	final HomeTeamLogoLoader loader;
	private final Fixture player;
	private final ImageView imageView;

	HomeTeamLogoApplier(final HomeTeamLogoLoader loader, final Fixture player, final ImageView imageView) {
		super();
		this.loader = loader;
		this.player = player;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		if (player.getHomeBadge() != null) {
			imageView.setImageDrawable(player.getHomeBadge());
			imageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's space in the row, so the layout does not shift when the
			// badge is missing.
			imageView.setVisibility(View.INVISIBLE);
		}
	}
}
