package se.garlelin.gameplan.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import se.garlelin.gameplan.Fixture;
import se.garlelin.gameplan.GoalScraper;
import se.garlelin.gameplan.TeamEntry;

/**
 * Loads one team's fixtures off the main thread and keeps the last result for later starts.
 */
public final class CalendarEventsLoader extends AsyncTaskLoader<List<Fixture>> {

	Context context;
	TeamEntry tab;
	List<Fixture> events;
	
	public CalendarEventsLoader(Context context, TeamEntry team) {
		super(context);
		this.context = context;
		this.tab = team;
	}

	/**
	 * Called on a worker thread to load the team's fixtures.
	 * 
	 * @return The result of the load operation.
	 */
	@Override
	public List<Fixture> loadInBackground() {
		return queryEvents();
	}

	private List<Fixture> queryEvents() {
		// A thrown fetch yields one "error" fixture whose team name holds the exception message.
		// An empty result yields one "empty" fixture.
		List<Fixture> events = new ArrayList<Fixture>();
		
		try {
			events = GoalScraper.fetchTeamCalendar(tab, context);
		} catch (Exception e) {
			if(events.size() == 0) {
				Fixture errorEvent = new Fixture("error");
				errorEvent.setTeamName(e.getMessage());
				events.add(errorEvent);
			}
		} finally {
			if(events.size() == 0) {
				events.add(new Fixture("empty"));
			}
		}
		return events;
	}

	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	@Override
	public void deliverResult(List<Fixture> events) {
		deliverEvents(events);
	}

	private void deliverEvents(List<Fixture> events) {
		isReset();

		// The result is cached even when not started, so onStartLoading can deliver it later.
		this.events = events;

		if (isStarted()) {
			super.deliverResult(events);
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		if (events != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverEvents(events);
		}

		// Fetches again only if content changed or nothing is cached.
		if (takeContentChanged() || events == null) {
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

		// Dropping the cache makes the next start fetch again.
		if (events != null) {
			List<Fixture> oldVector = events;
			events = null;
		}
	}
}
