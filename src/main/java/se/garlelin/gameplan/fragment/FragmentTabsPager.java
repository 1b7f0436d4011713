/*
 * Pages through news feeds. The fixed main and transfer feeds come first, then one feed per
 * favorite player and one per distinct team. The "app_mode" preference decides whether the player
 * group or the team group comes first. The pager, title indicator, action-bar drop-down and
 * options menu all select pages by position in the feed list. The activity opens on the feed named
 * by the "newsType" and "newsTitle" extras.
 */
package se.garlelin.gameplan.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.garlelin.gameplan.Fixture;
import se.garlelin.gameplan.GoalScraper;
import se.garlelin.gameplan.ItemComparator;
import se.garlelin.gameplan.PlayerListAdapter;
import se.garlelin.gameplan.ImageLoader;
import se.garlelin.gameplan.R;

public class FragmentTabsPager extends SherlockFragmentActivity {

	RssPagerAdapter adapter;
	StringSpinnerAdapter navigationAdapter;
	ViewPager pager;
	PageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getSupportActionBar();
		
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("");
			actionBar.setIcon(R.drawable.rss_icon);
		}
		
		Intent intent = getIntent();
		// A type of -1 means no feed was requested; selectNews acts only when both a type and a
		// title are given.
		int selectedType = -1;
		String selectedTitle = null;
		if (intent != null) {
			selectedType = intent.getIntExtra("newsType", -1);
			selectedTitle = intent.getStringExtra("newsTitle");
		}
		
		setContentView(R.layout.fragment_tabs_pager);
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    if (mAdView != null) {
	    	AdRequest build = new AdRequest.Builder().build();
	    	mAdView.loadAd(build);
	    }
	    
	    Resources res = getResources();
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String appMode = preferences.getString("app_mode", "players");
	    // Any mode other than "players", which is also the default, puts the team feeds first.
	    boolean playerSorting = "players".equals(appMode);
	    
	    PlayerListAdapter playerAdapter = PlayerListAdapter.getInstance(this);
		List<Fixture> favorites = playerAdapter.getItems();
		if (favorites == null || favorites.isEmpty()) {
			ImageLoader.getInstance(playerAdapter).loadPlayers();
			favorites = playerAdapter.getItems();
		}
		
		// Both add methods sort this same copy in turn, so the second sort replaces the first
		// one's order.
		List<Fixture> tempArrayList = new ArrayList<Fixture>();
		for (Fixture player : favorites) {
			tempArrayList.add(player);
		}
		List<NewsFeed> newsFeeds = new ArrayList<NewsFeed>();
		// Feed types are 1 for main, 4 for transfer, 2 for player and 3 for team; the menu items
		// and selectNews find pages by these numbers.
		String mainUrl = GoalScraper.getGoalBaseUrl(this) + "/feeds/news?fmt=rss";
		newsFeeds.add(new NewsFeed(res.getString(R.string.main_news), mainUrl, 1));
		String transferRss = res.getString(R.string.transfer_rss);
		String transferUrl = GoalScraper.getGoalBaseUrl(this) + "/feeds/news?id=" + transferRss + "&fmt=rss";
		newsFeeds.add(new NewsFeed(res.getString(R.string.transfer_news), transferUrl, 4));
		if (playerSorting) {
			addPlayerFeeds(tempArrayList, newsFeeds);
			addTeamFeeds(tempArrayList, newsFeeds);
		} else {
			addTeamFeeds(tempArrayList, newsFeeds);
			addPlayerFeeds(tempArrayList, newsFeeds);
		}
				
		// The adapter keeps the feed order built above, and the spinner titles follow that same
		// order.
		adapter = new RssPagerAdapter(getSupportFragmentManager(), newsFeeds);
		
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
		
		// This runs last, once the indicator is bound to the pager.
		selectNews(selectedTitle, selectedType);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is cleared first, so it holds only the news menu each time it is built.
		menu.clear();
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_news, menu);
		return true;
	}
	

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	return true;
        // Moves to the first player feed (type 2); nothing happens if there is none.
        case R.id.itemPlayers:
        	List<NewsFeed> items = adapter.getItems();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getType() == 2) {
					indicator.setCurrentItem(i);
					break;
				}
			}
        	return true;
        // items was declared in the previous case, since all cases of a switch share one scope.
        // This moves to the first team feed (type 3).
        case R.id.itemTeams:
        	items = adapter.getItems();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getType() == 3) {
					indicator.setCurrentItem(i);
					break;
				}
			}
        	return true;
        default:
        	return false;
        }
	}
	
	/**
	 * Spinner titles are added in feed order, so spinner position i names page i.
	 */
	private void setupNavigation () {
		List<NewsFeed> items = adapter.getItems();
		List<String> itemStringList = new ArrayList<String> ();
		for (NewsFeed item : items) {
			itemStringList.add(item.getTitle());
		}
		
		// Spinner adapter
		navigationAdapter = new StringSpinnerAdapter(this, itemStringList);
		
	    ActionBar actionBar = getSupportActionBar();
		
		actionBar.setListNavigationCallbacks(navigationAdapter, new FragmentTabNavListener(this));
		indicator.setOnPageChangeListener(new FragmentPageListener(this, actionBar));
	}
	
	/**
	 * Both the type and the title must match, so a player feed and a team feed with the same title
	 * are kept apart.
	 */
	private void selectNews(String selectedTitle, int selectedType) {
		if (selectedTitle != null && selectedType != -1) {
			List<NewsFeed> items = adapter.getItems();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getType() == selectedType && items.get(i).getTitle().equals(selectedTitle)) {
					indicator.setCurrentItem(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Sorts with key 2 and adds a feed for every player, with no duplicate check.
	 */
	private void addPlayerFeeds(List<Fixture> players, List<NewsFeed> newsFeeds) {
		ItemComparator c = new ItemComparator();
		c.setSortKey(2);
		Collections.sort(players, c);
		for (Fixture player: players) {
			// Each player feed is titled with getName and uses the URL the fixture builds for
			// "rss".
			String url = player.buildPlayerNewsUrl("rss", this);
			
			newsFeeds.add(new NewsFeed(player.getName(), url, 2));
		}
	}
	
	/**
	 * Sorts with key 3 and skips "N/A" teams. A team feed is added only if no feed so far,
	 * including the main, transfer and player feeds, has the same title. Two players of team "X"
	 * therefore give one "X" feed.
	 */
	private void addTeamFeeds(List<Fixture> players, List<NewsFeed> newsFeeds) {
		ItemComparator c = new ItemComparator();
		c.setSortKey(3);
		Collections.sort(players, c);
		for (Fixture player: players) {
			if ("N/A".equals(player.getTeamName())) {
				continue;
			}
			boolean found = false;
			for (NewsFeed feed : newsFeeds) {
				if (feed.getTitle().equals(player.getTeamName())) {
					found = true;
				}
			}
			if (!found) {
				String url = player.buildTeamNewsUrl("rss", this);
				
				newsFeeds.add(new NewsFeed(player.getTeamName(), url, 3));
			}
		}
	}
}
