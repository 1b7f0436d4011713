/*
 * Lists one team's fixtures and reacts to taps on them. The team comes from the fragment
 * arguments, and a loader fetches the fixtures, which onLoadFinished copies into the adapter
 * before showing the list. A tap does one of four things, depending on the fixture's national URL,
 * its ids and the "website_format" preference: nothing, an email draft, the in-app game details
 * screen, or the game page in a browser.
 */
package se.garlelin.gameplan.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

import se.garlelin.gameplan.CalendarAdapter;
import se.garlelin.gameplan.Fixture;
import se.garlelin.gameplan.GameDetailsActivity;
import se.garlelin.gameplan.GoalScraper;
import se.garlelin.gameplan.TeamEntry;

public class CalendarFragment extends SherlockListFragment implements LoaderCallbacks<Object> {

	CalendarAdapter adapter;
	private TeamEntry team;
	
	/**
	 * The team's URL and name are kept in the arguments bundle, so a fragment that the system
	 * recreates gets its team back in onActivityCreated.
	 */
	public static CalendarFragment newInstance(TeamEntry team) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putString("teamUrl", team.getUrl());
		args.putString("teamName", team.getName());
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
	    super.onActivityCreated(savedState);
	    // Both arguments must be present, as newInstance sets them; the team is rebuilt from them
	    // each time the activity is created.
	    team = new TeamEntry(getArguments().getString("teamUrl"));
	    team.setName(getArguments().getString("teamName"));
	    
	    setEmptyText("N/A");
	    setHasOptionsMenu(false);
	    // The adapter must exist before the loader starts, because onLoadFinished and
	    // onLoaderReset write into it.
	    adapter = new CalendarAdapter(getActivity());

	    setListAdapter(adapter);
	    adapter.setListView(getListView());
	    
	    // The list stays hidden behind the progress view until onLoadFinished shows it.
	    setListShown(false);
	    
	    // Loader id 0 is reused if it already exists, so a recreated fragment can get the earlier
	    // result through onLoadFinished without a new load.
	    getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		// Create a new Loader for the event list
		return (Loader) new CalendarEventsLoader(getActivity(), team);
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// A national URL of "empty" marks a row that ignores taps, and "error" marks a row that
		// opens an email draft instead of game details.
		Fixture match = (Fixture) adapter.getItem(position);
		if (match == null || "empty".equalsIgnoreCase(match.getNationalUrl())) {
			return;
		}
		if ("error".equalsIgnoreCase(match.getNationalUrl())) {
			// If the package lookup fails, the version stays empty and the email still opens.
			String version = "";
			try {
				version = (getActivity()).getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {}
			// The subject carries the app version and the body carries the team name of the tapped
			// row.
			Uri uri = Uri.parse("mailto:support@mail.example" + "?subject=GamePlan " + version + "&body=Team calendar error: " + match.getTeamName());
			Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(emailIntent);
		} else {
			String base = GoalScraper.getMatchBaseUrl(getActivity());
			String gameUrl = match.getGameUrl();
			String matchId = match.getMatchId();
			
			// Without a stored "website_format", extra-large screens default to "fullsize" and
			// other screens to "mobile"; only "fullsize" chooses the full-site URL.
			boolean largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			boolean fullSizePreference = "fullsize".equals(preferences.getString("website_format", largeScreen ? "fullsize" : "mobile"));
			
			// With a match id, full-size mode opens the goal base URL plus the game URL. Mobile
			// mode needs a numeric id, so "123" gives the match base URL plus "123", while "abc"
			// throws and the catch opens the game URL in a browser.
			if (matchId != null) {
				try {
					Intent intent = new Intent(getActivity(), GameDetailsActivity.class);
					String url;
					if (fullSizePreference) {
						url = GoalScraper.getGoalBaseUrl(getActivity()) + match.getGameUrl();
					} else {
						// The parsed value is discarded; the call only checks that the id is
						// numeric.
						Integer.parseInt(matchId);
						url = base + matchId;
					}
					intent.putExtra("gameUrl", url);
					startActivity(intent);
				} catch (NumberFormatException e) {
					startActivity(new Intent("android.intent.action.VIEW", Uri.parse(GoalScraper.getGoalBaseUrl(getActivity()) + gameUrl)));
				}
			} else if (gameUrl != null) {
				try {
					String urlId;
					if (fullSizePreference) {
						urlId = null;
					} else {
						if (gameUrl == null) {
							urlId = null;
						} else {
							// the id is the second to last path segment
							urlId = gameUrl.lastIndexOf("/") == -1 ? null : gameUrl.substring(0, gameUrl.lastIndexOf("/"));
							// Example: "/a/123/x" gives "/a/123" and then "123". With fewer than
							// two slashes, urlId becomes null.
							urlId = urlId == null || urlId.lastIndexOf("/") == -1 ? null : urlId.substring(urlId.lastIndexOf("/") + 1);
						}
						// A missing id goes to the same browser fallback as a non-numeric one.
						if (urlId == null) {
							throw new NumberFormatException();
						}
						Integer.parseInt(urlId);
					}
					Intent intent = new Intent(getActivity(), GameDetailsActivity.class);
					// In mobile mode the id from the path goes after the standings base URL:
					// "/a/123/x" gives the standings base URL plus "123".
					intent.putExtra("gameUrl", fullSizePreference ? (GoalScraper.getGoalBaseUrl(getActivity()) + match.getGameUrl()) : (GoalScraper.getStandingsBaseUrl(getActivity()) + urlId));
					startActivity(intent);
				} catch (NumberFormatException e) {
					startActivity(new Intent("android.intent.action.VIEW", Uri.parse(GoalScraper.getGoalBaseUrl(getActivity()) + gameUrl)));
				}
			} else {
				// A fixture with neither a match id nor a game URL gets only this message.
				Toast.makeText(getActivity(), "Failed to load game details", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object result) {
		// Set the new data in the adapter.
		List<Fixture> eventsList = (List<Fixture>) result;
		
		// A null result keeps the items already shown, but the list is still scrolled and made
		// visible.
		if (eventsList != null) {
			adapter.clear();
			for (Fixture match : eventsList) {
				adapter.addItem(match);
			}
		}
		// The scroll runs after the items are added, so it sees the full list.
		adapter.scrollToUpcoming();
		// The list is shown with animation only while the fragment is resumed, and without
		// animation otherwise.
		if (isResumed()) {
	        setListShown(true);
	    } else {
	        setListShownNoAnimation(true);
	    }
	}

	/**
	 * The adapter is cleared so it holds no data from a loader that has been reset.
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) {
		// Clear the data in the adapter.
		adapter.clear();
	}
}
