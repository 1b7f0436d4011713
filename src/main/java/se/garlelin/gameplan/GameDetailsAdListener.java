package se.garlelin.gameplan;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the interstitial as soon as it loads. When the ad closes, or fails to load, finishes the
 * activity if externalWeb is set.
 */
final class GameDetailsAdListener extends AdListener {
	final GameDetailsActivity activity;
	 
	private GameDetailsAdListener(GameDetailsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The byte argument is unused and only selects this package-visible constructor.
	 */
	GameDetailsAdListener(GameDetailsActivity activity, byte unused) {
		this(activity);
	}
	
	@Override
	public void onAdClosed () {
		super.onAdClosed();
		
		if (activity.externalWeb) {
			activity.finish();
		}
	}
	
	@Override
	public void onAdFailedToLoad (int errorCode) {
		if (activity.externalWeb) {
			activity.finish();
		}
	}
	
	@Override
	public void onAdLoaded () {
		super.onAdLoaded();
		 
		if (activity.interstitialAd != null) {
			activity.interstitialAd.show();
		}
	}
}
