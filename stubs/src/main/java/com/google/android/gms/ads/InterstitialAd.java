// Stand-in for the ads library's InterstitialAd (com.google.android.gms.ads): ads are not served
// here. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. No ad network answers here, so a load never finishes: the listener hears, on
 * the main thread, that it failed for want of an ad, and there is never one to show.
 */
public final class InterstitialAd {

    private static final int ERROR_CODE_NO_FILL = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Every load is reported as failed with no fill, on the main thread, whereas the ads library
     * fetches an ad from the network.
     */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
