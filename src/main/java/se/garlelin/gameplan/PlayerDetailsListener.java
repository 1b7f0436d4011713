/*
 * On a click, records a page view when a tracker exists, then opens the player details pager. It
 * passes the clicked row's URL together with the URLs and names of every non-header row in the
 * adapter, in list order.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import se.garlelin.gameplan.fragment.PlayerDetailsPager;

/** Handles the event when clicking a player to inspect his details. */
final class PlayerDetailsListener implements View.OnClickListener {
	/** The hosting adapter. */
	final LineupAdapter adapter;

	/** The row that was clicked. */
	private final LineupRow row;

	/**
	 * @param adpt
	 *            The hosting adapter.
	 * @param rw
	 *            The lineup row.
	 */
	PlayerDetailsListener(final LineupAdapter adpt, final LineupRow rw) {
		adapter = adpt;
		row = rw;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onClick(final View v) {
		final GoogleAnalyticsTracker tracker = GamePlanView.getTracker();

		if (tracker != null) {
			tracker.trackPageView("ShowSearchDetails");
		}

		final Intent intent = new Intent(adapter.context, PlayerDetailsPager.class);
		final List<LineupRow> urls = new ArrayList<LineupRow>();

		// Header rows are skipped. Example: items [A, header, B] give allUrls [A url, B url] and
		// allNames [A label, B label].
		for (final LineupRow search : (List<LineupRow>) adapter.items) {
			if (!search.isSectionHeader()) {
				urls.add(search);
			}
		}

		// The two arrays are parallel, so index i in each refers to the same row.
		final String[] allUrls = new String[urls.size()];
		final String[] allNames = new String[urls.size()];

		for (int i = 0; i < urls.size(); i++) {
			allUrls[i] = urls.get(i).getUrl();
			allNames[i] = urls.get(i).getLabel();
		}

		final String selectedUrl = row.getUrl();

		intent.putExtra("selectedUrl", selectedUrl);
		intent.putExtra("allUrls", allUrls);
		intent.putExtra("allNames", allNames);
		intent.putExtra("isCached", false);
		adapter.context.startActivity(intent);
	}
}
