/*
 * Shows one calendar page per distinct team among the favorite players. The team list comes from
 * the shared player list, which is loaded first if it is empty. A view pager, a title indicator
 * and an action-bar drop-down list all move between the same pages. The activity opens on the team
 * whose URL came in the "teamUrl" extra.
 */
package se.garlelin.gameplan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.garlelin.gameplan.Fixture;
import se.garlelin.gameplan.ItemComparator;
import se.garlelin.gameplan.PlayerListAdapter;
import se.garlelin.gameplan.ImageLoader;
import se.garlelin.gameplan.R;
import se.garlelin.gameplan.TeamEntry;

public class CalendarTabsPager extends SherlockFragmentActivity {

	CalendarPagerAdapter adapter;
	StringSpinnerAdapter navigationAdapter;
	ViewPager pager;
	PageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getSupportActionBar();
		
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.calendar);
			actionBar.setIcon(R.drawable.icon_fixtures);
		}
		
		Intent intent = getIntent();
		// The URL is read here but used only at the end, once the pager and indicator exist.
		String selectedUrl = intent != null ? intent.getStringExtra("teamUrl") : null;
		
		setContentView(R.layout.fragment_tabs_pager);
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    if (mAdView != null) {
	    	AdRequest build = new AdRequest.Builder().build();
	    	mAdView.loadAd(build);
	    }
	    
	    PlayerListAdapter playerAdapter = PlayerListAdapter.getInstance(this);
		List<Fixture> favorites = playerAdapter.getItems();
		// If the shared list is empty, loadPlayers is asked to fill it and the list is read again.
		if (favorites == null || favorites.isEmpty()) {
			ImageLoader.getInstance(playerAdapter).loadPlayers();
			favorites = playerAdapter.getItems();
		}
		
		// collectTeams sorts this copy, not the list that getItems returned.
		List<Fixture> tempArrayList = new ArrayList<Fixture>();
		for (Fixture player : favorites) {
			tempArrayList.add(player);
		}
		List<TeamEntry> teams = new ArrayList<TeamEntry>();
		collectTeams(tempArrayList, teams);
				
		adapter = new CalendarPagerAdapter(getSupportFragmentManager(), teams);
		
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);

		indicator = (TitlePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		// Navigation is set up only when there is an action bar, because setupNavigation uses it
		// without a null check.
		if (actionBar != null) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	    	actionBar.setDisplayShowTitleEnabled(false);
	    	setupNavigation();
	    }
		
		// This must run after the indicator is bound to the pager, because it moves the indicator.
		selectTeam(selectedUrl);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
            return true;
        default:
        	return false;
        }
	}
	
	/**
	 * The spinner names are added in tab order, so spinner position i names page i. The two
	 * listeners get this activity and the action bar so that each control can follow the other.
	 */
	private void setupNavigation () {
		List<TeamEntry> teams = adapter.getTabs();
		List<String> itemStringList = new ArrayList<String> ();
		for (TeamEntry team : teams) {
			itemStringList.add(team.getName());
		}
		
		// Spinner adapter
		navigationAdapter = new StringSpinnerAdapter(this, itemStringList);
		
	    ActionBar actionBar = getSupportActionBar();
		
		actionBar.setListNavigationCallbacks(navigationAdapter, new CalendarTabNavListener(this));
		indicator.setOnPageChangeListener(new CalendarPageListener(this, actionBar));
	}
	
	/**
	 * Selects the first tab whose URL equals the given one; a null URL or no match leaves the
	 * first page showing.
	 */
	private void selectTeam(String gameUrl) {
		if (gameUrl != null) {
			List<TeamEntry> items = adapter.getTabs();
			for (int i = 0; i < items.size(); i++) {
				if (gameUrl.equals(items.get(i).getUrl())) {
					indicator.setCurrentItem(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Sorts the players with sort key 3 and skips team names equal to "N/A". It adds one entry per
	 * distinct team URL, in the sorted order, so players with team URLs A, B, A give entries A and
	 * B. Duplicates are found by URL, not by name.
	 */
	private static void collectTeams(List<Fixture> players, List<TeamEntry> teams) {
		ItemComparator c = new ItemComparator();
		c.setSortKey(3);
		Collections.sort(players, c);
		for (Fixture player: players) {
			if ("N/A".equals(player.getTeamName())) {
				continue;
			}
			boolean found = false;
			for (TeamEntry team : teams) {
				if (team.getUrl().equals(player.getTeamUrl())) {
					found = true;
				}
			}
			if (!found) {
				TeamEntry entry = new TeamEntry(player.getTeamUrl());
				entry.setName(player.getTeamName());
				teams.add(entry);
			}
		}
	}
}
