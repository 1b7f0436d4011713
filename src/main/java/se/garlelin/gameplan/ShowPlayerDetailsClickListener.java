/*
 * Handles a click on a search row's view button. It flips the button around its centre, records a
 * "ShowSearchDetails" page view when an analytics tracker exists, and opens PlayerDetailsActivity.
 * The fixture's national URL is passed as the "playerId" extra, and the "mode" extra is set to
 * "from_search".
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

final class ShowPlayerDetailsClickListener implements View.OnClickListener {
	final PlayerSearchAdapter adapter;
	private final ImageView button;
	private final Fixture player;

	ShowPlayerDetailsClickListener(PlayerSearchAdapter playerListAdapter,
			ImageView detailsView, Fixture player) {
		this.adapter = playerListAdapter;
		this.button = detailsView;
		this.player = player;
	}

	public final void onClick(View view) {
		float centerX = button.getWidth() / 2.0f;
		float centerY = button.getHeight() / 2.0f;
		FlipAnimation a = new FlipAnimation(centerX, centerY);
		a.setDuration(960L);
		a.setFillAfter(true);
		a.setInterpolator(new AccelerateDecelerateInterpolator());
		button.startAnimation(a);

		GoogleAnalyticsTracker tracker = GamePlanView.getTracker();
		// With no tracker the page view is simply skipped, and the activity still opens.
		if (tracker != null) {
			tracker.trackPageView("ShowSearchDetails");
		}

		Intent intent = new Intent(this.adapter.context,
				PlayerDetailsActivity.class);
		intent.putExtra("playerId", this.player.getNationalUrl());
		intent.putExtra("mode", "from_search");
		this.adapter.context.startActivity(intent);

	}
}
