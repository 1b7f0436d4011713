/*
 * Opens the game page named by the "gameUrl" extra, either in an external viewer or in the in-app
 * GoalView. Each opening is counted in private preferences to decide whether an interstitial ad
 * loads. externalWeb is set in onCreate and also read by the ad listener: when an ad is due in
 * external mode, the activity stays open and finishes only when the ad closes. The layout depends
 * on the website format and "enable_web_wa" preferences. The back key first steps back through the
 * GoalView history.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GameDetailsActivity extends GoBackActivity {
	
	/**
	 * Created in onCreate; showInterstitialAd relies on it already existing.
	 */
	InterstitialAd interstitialAd;
	
	/**
	 * Shows the interstitial as soon as it loads, and closing it finishes this activity in
	 * external-web mode.
	 */
	private class GameDetailsAdListener extends AdListener {
		
		@Override
		public void onAdLoaded(){
			interstitialAd.show();
		}
		@Override
		public void onAdClosed(){
			// Only external mode finishes here; in-app mode keeps the page open after the ad
			// closes.
			if (externalWeb) {
				finish();
			}
		}
	}
	
	/**
	 * The listener is what later shows the ad, and finishes the activity in external-web mode.
	 */
	private void showInterstitialAd() {
		AdRequest.Builder adRequest = new AdRequest.Builder();
		AdRequest request = adRequest.build();
		
		interstitialAd.loadAd(request);
		// The listener gets this activity, which it uses to reach the ad and the externalWeb flag.
		se.garlelin.gameplan.GameDetailsAdListener adListener = new se.garlelin.gameplan.GameDetailsAdListener(this, (byte) 0);
		interstitialAd.setAdListener(adListener);
	}

	// Counts game detail views; every seventh one shows an interstitial
	private boolean shouldShowAd() {
		SharedPreferences pref = getSharedPreferences("ad_on_startup", Context.MODE_PRIVATE);
		int numRuns = pref.getInt("num_gamedetails", 0);
		
		// The counter is incremented and saved before the check, so every call counts a view
		// whether or not an ad follows. commit writes synchronously. For example, the 6th call
		// stores 6 and shows no ad; the 7th stores 7 and returns true.
		SharedPreferences.Editor ed = pref.edit();
		numRuns += 1;
		ed.putInt("num_gamedetails", numRuns);
		ed.commit();
		
		boolean val = (numRuns % 7) == 0;
		return val;
	}
	
	boolean externalWeb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ActionBar =====================================================
		getSupportActionBar().setTitle("");
		getSupportActionBar().setIcon(R.drawable.globe);
		// ================================================================
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		Configuration config = getResources().getConfiguration();
		// Masking keeps only the screen-size bits of screenLayout.
		int screenSize = config.screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		// Extra-large screens default to the full-size website
		boolean mobileSite = Configuration.SCREENLAYOUT_SIZE_XLARGE != screenSize;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		String defaultPref = (mobileSite ? "mobile" : "fullsize");
		// The screen-size check only chooses the default; the stored format decides.
		boolean fullSite = "fullsize".equals(prefs.getString("website_format", defaultPref ));

		externalWeb = prefs.getBoolean("enable_externalweb", false);
		
		Intent i = getIntent();
		
		boolean enableWebWa = prefs.getBoolean("enable_web_wa", false);
		
		// The lighter layout is used only when the format is mobile and "enable_web_wa" is on.
		if (!fullSite && enableWebWa) {
			setContentView(R.layout.calendar_dialog_wa);
		} else {
			setContentView(R.layout.calendar_dialog);
		}

		
		if (externalWeb) {
			// The ad decision comes before the external viewer is launched. If an ad is due,
			// finish is skipped so the listener can show the ad and finish the activity on close.
			boolean wantsShowAd = shouldShowAd();
			if (wantsShowAd) {
				showInterstitialAd();
			}
			
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
					i.getStringExtra("gameUrl") )));
			
			if (!wantsShowAd) {
				finish();
			}
		} else {
			// The layout may not contain an AdView, hence the null check before requesting a
			// banner.
			AdView ad = ((AdView) findViewById(R.id.adView));
			if (ad != null) {
				AdRequest request = new AdRequest.Builder().build();
				ad.loadAd(request);
			}
			final GoalView webView = (GoalView) findViewById(R.id.webView);
	
			if (i != null) {
				// Analytics apply only to actions with the list-widget prefix. Just the item-click
				// and fixtures actions start a session and track a page; other matching actions
				// only dispatch.
				if (i.getAction() != null
						&& i.getAction().startsWith("se.example.gameplan.LISTWIDGET")) {
					
					GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker
							.getInstance();
					tracker.setSampleRate(100);
	
					// Reports the installed versionName, falling back to "N/A" if the package
					// lookup fails.
					try {
						tracker.setProductVersion("GamePlan",
								getPackageManager().getPackageInfo(
										getPackageName(), 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						tracker.setProductVersion("GamePlan", "N/A");
					}
	
					if (i.getAction().startsWith("se.example.gameplan.LISTWIDGET_ITEM_CLICK")) {
						tracker.startNewSession("UA-00000000-0", 20, this);
						tracker.trackPageView("ShowWidgetGameDetails");
					} else if (i.getAction().startsWith("se.example.gameplan.LISTWIDGET_FIXTURES")) {
						tracker.startNewSession("UA-00000000-0", 20, this);
						tracker.trackPageView("ShowWidgetGoalMobile");
					}
					tracker.dispatch();
	
				}
	
				String urlString = i.getStringExtra("gameUrl");
				// A missing or whitespace-only URL shows an inline error instead of loading.
				if (urlString == null || urlString.trim().equals("")) {
					webView.loadData("Failed to load game details", "text/html", "utf-8");
				} else {
					webView.loadUrl(urlString);
				}
	
			} else {
				webView.loadData("Failed to load game details", "text/html", "utf-8");
			}
			
			// In in-app mode the view is counted after the page load has started.
			boolean wantsShowAd = shouldShowAd();
			if (wantsShowAd) {
				showInterstitialAd();
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_BACK:
    		// test if, within this web page, you can go back to a previous page
    		GoalView webView = (GoalView) findViewById(R.id.webView);
    		// Back moves through the GoalView history first; the default handler runs only when
    		// there is no earlier page.
    		if (webView.canGoBack()) {
    			// if so, then do that
    			webView.goBack();
    		}
    		// otherwise, fall back to the normal "back" button handler
    		else {
    			result = super.onKeyDown(keyCode, event);
    		}
    		break;
    	default:
    		result = super.onKeyDown(keyCode, event);
    		break;
    	}
    	return result;
    }

}
