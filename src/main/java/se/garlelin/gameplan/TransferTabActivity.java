package se.garlelin.gameplan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;

/**
 * Hosts two tabs, the transfer list and a transfer news RSS feed, and may show an interstitial ad
 * on every seventh opening.
 */
public class TransferTabActivity extends SherlockTabActivity {
	com.google.android.gms.ads.InterstitialAd interstitialAd;
	
	/**
	 * Select an item on the action bar. Return true if it's handled, otherwise
	 * pass it up to the superclass
	 */
	@Override
	public final boolean selectMenuItem(MenuItem item){
		// Home finishes this activity; every other item goes to the superclass.
		boolean res = true;
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		default:
			res = super.selectMenuItem(item);
		}
		return res;
	}

	/**
	 * Set up the tab host by creating the TransferActivity and RSSTabActivity
	 * and putting them in different tab views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.transfer_tabs);
	    
      	interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);  
    	interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");  
  
	    ActionBar bar = getSherlockActionBar();
	    if (bar != null){
	    	bar.setDisplayHomeAsUpEnabled(true);
	    	bar.setTitle("");
	    	bar.setIcon(R.drawable.switch_all);
	    }
	    
	    Resources res = getResources();
	    TabHost tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab
	    
	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, TransferActivity.class);
	    
	    // Initialize a TabSpec for each tab and add it to the TabHost
	    spec = tabHost.newTabSpec("transferList").setIndicator(getResources().getString(R.string.transfers),
	                      null)
	                  .setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Show Transferfeed news 
	    intent = new Intent().setClass(this, RSSTabActivity.class);
	    String feedUrl = res.getString(R.string.transfer_rss);
	    String feedName = res.getString(R.string.transfer_news);
	    String baseUrl = GoalScraper.getGoalBaseUrl(this);
	    // Builds base + "/feeds/news?id=" + feed id + "&fmt=rss". String.valueOf turns a null base
	    // URL into "null".
	    String transferFeedUrl = new StringBuilder(String.valueOf(baseUrl)).append("/feeds/news?id=").append(feedUrl).append("&fmt=rss").toString();
		intent.putExtra("feedUrl", transferFeedUrl);
    	intent.putExtra("title", feedName);
    	intent.putExtra("hideHeader", true);
	    spec = tabHost.newTabSpec("transferNews").setIndicator(getResources().getString(R.string.transfer_news),
	                      null).setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Tab 0 is the transfer list.
	    tabHost.setCurrentTab(0);
	    
	    SharedPreferences prefs = this.getSharedPreferences(
				"ad_on_startup", Context.MODE_PRIVATE);
		// The counter persists across launches and is raised before the test, so the ad shows on
		// the 7th, 14th, 21st opening and so on.
		int numTransfers = prefs.getInt("num_transfers", 0);
		numTransfers++;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("num_transfers", numTransfers);
		boolean showAd = numTransfers % 7 == 0;
		editor.commit();
		
		if (showAd){

			AdRequest request = new AdRequest.Builder().build();  
	        interstitialAd.loadAd(request);  
	        // Prepare an ad listener  
	        interstitialAd.setAdListener(new TransferTabAdListener(this, (byte) 0));  

		}

	}
}
