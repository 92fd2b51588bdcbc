// Stand-in for the ads library's MobileAds (com.google.android.gms.ads): ads are not served here.
// Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** There is no ad network to set up. */
    public static void initialize(Context context) {
    }
}
