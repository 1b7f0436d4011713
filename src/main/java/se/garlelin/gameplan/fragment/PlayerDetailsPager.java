/*
 * Pages through player detail pages, built from parallel URL and name arrays passed in the intent.
 * The pages can be sorted, and the pager, title indicator and action-bar drop-down all select by
 * position in the same item list. The activity opens on the page given by "selectedUrl". Each
 * opening increments a stored counter, and every eighth one loads a full-screen ad that is shown
 * once it has loaded.
 */
package se.garlelin.gameplan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.garlelin.gameplan.R;

public class PlayerDetailsPager extends SherlockFragmentActivity {

	PlayerDetailsPagerAdapter adapter;
	StringSpinnerAdapter navigationAdapter;
	ViewPager pager;
	PageIndicator indicator;

	InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getSupportActionBar();
		
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.player_stats);
			actionBar.setIcon(R.drawable.ic_player);
		}
		
		interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		Intent intent = getIntent();
		
		String selectedUrl = null;
		String[] allUrls = null;
		String[] allNames = null;
		boolean sort = false;
		if (intent != null) {
			selectedUrl = intent.getStringExtra("selectedUrl");
			allUrls = intent.getStringArrayExtra("allUrls");
			allNames = intent.getStringArrayExtra("allNames");
			// The "isCached" extra both turns on sorting and is passed to the adapter.
			sort = intent.getBooleanExtra("isCached", false);
		}
		
		setContentView(R.layout.fragment_tabs_players);
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    if (mAdView != null) {
	    	AdRequest build = new AdRequest.Builder().build();
	    	mAdView.loadAd(build);
	    }
	    
	    List<PageItem> items = new ArrayList<PageItem>();
	    // Pages are built only when both arrays are present and of equal length; 3 URLs with 2
	    // names give an empty pager.
	    if (allUrls != null && allNames != null && allUrls.length == allNames.length) {
	    	String[] urls = allUrls;
			for (int i = 0; i < urls.length; i++) {
				String pageUrl = allUrls[i];
				String pageTitle = allNames[i];
				
				items.add(new PageItem(pageUrl, pageTitle));
			}
		}
	    // Sorting happens before the adapter is built, so the pages and spinner titles share the
	    // sorted order.
	    if (sort) {
	    	Collections.sort(items, new PageItemComparator());
	    }
		
		adapter = new PlayerDetailsPagerAdapter(getSupportFragmentManager(), items, sort);
		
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
		
		selectPlayer(selectedUrl);
		
		// The count is kept under its own key, "num_playerdetails", in the same "ad_on_startup"
		// file the lineup screen uses.
		SharedPreferences preferences = getSharedPreferences("ad_on_startup", Context.MODE_PRIVATE);
		int counter = preferences.getInt("num_playerdetails", 0) + 1;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("num_playerdetails", counter);
		edit.commit();
		
		// Openings 8, 16, 24 and so on load an ad.
		boolean show = counter % 8 == 0;
		if (show) {
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			interstitialAd.loadAd(adRequest);
			
			interstitialAd.setAdListener(new PlayerDetailsAdListener());
		}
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
	 * Titles are added in item order, so spinner position i names page i.
	 */
	private void setupNavigation () {
		List<PageItem> items = adapter.getItems();
		List<String> itemStringList = new ArrayList<String> ();
		for (PageItem item : items) {
			itemStringList.add(item.getTitle());
		}
		
		// Spinner adapter
		navigationAdapter = new StringSpinnerAdapter(this, itemStringList);
		
	    ActionBar actionBar = getSupportActionBar();
	    
		actionBar.setListNavigationCallbacks(navigationAdapter, new ActionBarNavigationListener(this));
		indicator.setOnPageChangeListener(new ActionBarPageListener(this, actionBar));
	}
	
	/**
	 * Selects the first page whose URL equals the given one; a null URL or no match leaves the
	 * first page showing.
	 */
	private void selectPlayer(String gameUrl) {
		if (gameUrl != null) {
			List<PageItem> items = adapter.getItems();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getUrl().equals(gameUrl)) {
					indicator.setCurrentItem(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Shows the ad only once it has loaded.
	 */
	private class PlayerDetailsAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			interstitialAd.show();
		}
	}
}
