// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): a banner view that stays gone and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** No ad is fetched, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
