package se.garlelin.gameplan.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import se.garlelin.gameplan.Fixture;
import se.garlelin.gameplan.GoalScraper;
import se.garlelin.gameplan.GameLists;

/**
 * Loads a fixture's lineup, sharing one fetch between both tabs through the LineupPagerAdapter.
 */
public final class LineupLoader extends AsyncTaskLoader<GameLists> {

	LineupPagerAdapter tabsAdapter;
	GameLists lineup;
	Fixture config;

	public LineupLoader(Context context, Fixture config, LineupPagerAdapter tabsAdapter) {
		super(context);
		this.config = config;
		this.tabsAdapter = tabsAdapter;
	}

	/**
	 * Called on a worker thread to load the lineup of the fixture.
	 * 
	 * @return The result of the load operation.
	 */
	@Override
	public GameLists loadInBackground() {
		return queryLineup();
	}

	private GameLists queryLineup() {
		try {
			// While the other tab's loader is fetching, this one polls every 150 ms and then takes
			// the stored lineup.
			if (tabsAdapter.isLoading()) {
				// Another tab is already fetching the lineup, wait for it.
				while (tabsAdapter.isLoading()) {
					Thread.sleep(150);
				}
				lineup = tabsAdapter.getLineup();
			} else {
				// A lineup already stored is reused without fetching.
				if(tabsAdapter.getLineup() != null) {
					lineup = tabsAdapter.getLineup();
				} else {
					// The flag is set before the fetch and cleared after storing, so a waiting
					// loader finds the result in place.
					tabsAdapter.setLoading(true);
					lineup = GoalScraper.fetchLineups(getContext(), config);
					tabsAdapter.setLineup(lineup);
					tabsAdapter.setLoading(false);
				}
			}
		} catch(Exception e) {
			
		}
		return lineup;
	}

	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	@Override
	public void deliverResult(GameLists lineup) {
		deliverLineup(lineup);
	}

	private void deliverLineup(GameLists lineup) {
		isReset();

		// The result is cached even when not started, so onStartLoading can deliver it later.
		this.lineup = lineup;

		if (isStarted()) {
			super.deliverResult(lineup);
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		if (lineup != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverLineup(lineup);
		}

		// Fetches again only if content changed or nothing is cached.
		if (takeContentChanged() || lineup == null) {
			// If the data has changed since the last time it was loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		cancelLoad();

		// Dropping the cache makes the next start load again.
		if (lineup != null) {
			GameLists oldVector = lineup;
			lineup = null;
		}
	}
}
