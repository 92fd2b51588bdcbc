// Stand-in for the ads library's AdListener (com.google.android.gms.ads): ads are not served here.
// Only the members that the app calls.
package com.google.android.gms.ads;

/** Told what happens to an ad; each method does nothing unless overridden. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
