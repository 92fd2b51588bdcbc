// Stand-in for the ads library's native ad view (com.google.android.gms.ads): ads are not served
// here. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A native ad's place, built in code. No ad network answers, so it stays empty and keeps nothing.
 */
public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Nothing is loaded here, whereas the ads library fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
