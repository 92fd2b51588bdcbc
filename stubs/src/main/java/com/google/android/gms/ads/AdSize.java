// Stand-in for the ads library's AdSize (com.google.android.gms.ads): ads are not served here.
// Only the members that the app calls.
package com.google.android.gms.ads;

/** The size of an ad, in dp. No ad is ever drawn here, so it keeps nothing. */
public final class AdSize {

    /**
     * Width and height are not kept.
     */
    public AdSize(int width, int height) {
    }
}
