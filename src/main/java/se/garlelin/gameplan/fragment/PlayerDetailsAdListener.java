package se.garlelin.gameplan.fragment;

import com.google.android.gms.ads.AdListener;

/**
 * Listener to present advertisements.
 */
final class PlayerDetailsAdListener extends AdListener {

    /**
     * Pager holding ad fragments.
     */
    final PlayerDetailsPager pager;

    /**
     * Create the ad listener.
     *
     * @param pager
     *            Pager holding ad fragments.
     */
    private PlayerDetailsAdListener(final PlayerDetailsPager pager) {
        this.pager = pager;
    }

    /**
     * Package-level entry point used by the pager to create the listener.
     *
     * @param pager
     *            Pager holding ad fragments.
     * @param unused
     *            Unused marker argument.
     */
    PlayerDetailsAdListener(final PlayerDetailsPager pager, final byte unused) {
        // The byte argument is ignored; both constructors only store the pager.
        this(pager);
    }

    /**
     * Notification the ad loaded and this component needs the interstitial
     * display to start.
     *
     * @see com.google.android.gms.ads.AdListener#onAdLoaded()
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // show() is called on the pager's interstitialAd only if that field is set when the ad
        // finishes loading.
        if (pager.interstitialAd != null) {
            pager.interstitialAd.show();
        }
    }
}
