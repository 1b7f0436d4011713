/*
 * Shows the lineups for the favorite player given in the "playerId" extra, in two tabs.
 * "isHomeTeam" opens tab 0, otherwise tab 1 opens. Without a player id the activity shows a
 * message and closes. Each opening increments a stored counter, and every seventh one loads a
 * full-screen ad that is shown once it has loaded.
 */
package se.garlelin.gameplan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import se.garlelin.gameplan.Fixture;
import se.garlelin.gameplan.PlayerListAdapter;
import se.garlelin.gameplan.R;

public class LineupTabsPager extends SherlockFragmentActivity {

	LineupPagerAdapter adapter;
	ViewPager pager;
	TabPageIndicator indicator;
	InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lineup_tabs);
		
		interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.lineups));
			actionBar.setIcon(R.drawable.ic_team);
		}
		
        Intent intent;
        String playerId = null;
        boolean selectHomeTeam = false;
        // isHomeTeam is read only when a player id is present.
        if ((intent = getIntent()) != null && (playerId = intent.getStringExtra("playerId")) != null) {
        	selectHomeTeam = intent.getBooleanExtra("isHomeTeam", false);
        }
        
        Fixture temp = null;
        if (playerId != null) {
            SherlockFragmentActivity activity = this;
            PlayerListAdapter playerAdapter = PlayerListAdapter.getInstance(activity);
            List<Fixture> lstPlayers = playerAdapter.getItems();

            temp = null;
            // Takes the first player whose id equals the requested one.
            for (Fixture fixture : lstPlayers) {
            	if (fixture.getPlayerId().equals(playerId)) {
            		temp = fixture;
            		break;
            	}
            }
            adapter = new LineupPagerAdapter(getSupportFragmentManager(), temp, this);
        }

		// adapter is null only when no player id was given.
		if (adapter == null) {
			Toast.makeText(this, "Failed to load lineup", Toast.LENGTH_LONG).show();
			finish();
		} else {
			pager = (ViewPager)findViewById(R.id.pager);
			pager.setAdapter(adapter);

			indicator = (TabPageIndicator)findViewById(R.id.indicator);
			indicator.setViewPager(pager);
			
			// Tab 0 is the home team and tab 1 the other team.
			indicator.setCurrentItem(selectHomeTeam ? 0 : 1);
			
			// The count is kept under "num_lineups" in the "ad_on_startup" file, and commit writes
			// it before continuing.
			SharedPreferences preferences = getSharedPreferences("ad_on_startup", Context.MODE_PRIVATE);
			int counter = preferences.getInt("num_lineups", 0) + 1;
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt("num_lineups", counter);
			edit.commit();
			
			// Openings 7, 14, 21 and so on load an ad.
			boolean show = counter % 7 == 0;
			if (show) {
				AdRequest adRequest = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				interstitialAd.loadAd(adRequest);
				
				interstitialAd.setAdListener(new LineupAdListener());
			}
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
	 * Shows the ad only once it has loaded, because it cannot be shown before that.
	 */
	private class LineupAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			interstitialAd.show();
		}
	}
}
