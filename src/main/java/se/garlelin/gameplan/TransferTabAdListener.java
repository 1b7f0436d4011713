/*
 * Shows the activity's interstitial ad as soon as it finishes loading, provided the ad object is
 * set.
 */
package se.garlelin.gameplan;

import com.google.android.gms.ads.AdListener;

final class TransferTabAdListener extends AdListener {
    final TransferTabActivity activity;

    private TransferTabAdListener(TransferTabActivity a) {
        this.activity = a;
    }

    /**
     * The byte argument is ignored. This constructor only passes the activity on to the private
     * one.
     */
    TransferTabAdListener(TransferTabActivity a, byte unused) {
        this(a);
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        if (this.activity.interstitialAd != null)
            this.activity.interstitialAd.show();
    }
}
