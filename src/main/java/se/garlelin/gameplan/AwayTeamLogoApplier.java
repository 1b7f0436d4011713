/*
 * Shows the fixture's away badge in the given view once a load attempt has finished, or hides the
 * view when there is still no badge.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.ImageView;

final class AwayTeamLogoApplier implements Runnable {
	final AwayTeamLogoLoader loader;
	private final Fixture player;
	private final ImageView imageView;

	AwayTeamLogoApplier(final AwayTeamLogoLoader loader, final Fixture player, final ImageView imageView) {
		super();
		this.loader = loader;
		this.player = player;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		if (player.getAwayBadge() != null) {
			imageView.setImageDrawable(player.getAwayBadge());
			imageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's space in the row, so the layout does not shift when the
			// badge is missing.
			imageView.setVisibility(View.INVISIBLE);
		}
	}
}
