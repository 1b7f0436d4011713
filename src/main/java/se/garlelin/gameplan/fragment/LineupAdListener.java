/*
 * Shows the pager's interstitial ad as soon as it finishes loading, if the pager still holds one.
 */
package se.garlelin.gameplan.fragment;

import com.google.android.gms.ads.AdListener;

final class LineupAdListener extends AdListener {
	final LineupTabsPager pager;

	LineupAdListener(LineupTabsPager pager) {
		super();
		this.pager = pager;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		if (pager.interstitialAd != null)
			pager.interstitialAd.show();
	}
}
