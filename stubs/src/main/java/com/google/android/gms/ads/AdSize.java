// Stand-in for the ads library's AdSize (com.google.android.gms.ads): ads are not served here.
// Only the members that the app calls.
package com.google.android.gms.ads;

/** The size of an ad, in dp. */
public final class AdSize {

    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
