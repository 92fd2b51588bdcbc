// Stand-in for the ads library's banner view (com.google.android.gms.ads): ads are not served here.
// Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner's place in a layout. No ad network answers, so it stays empty. */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is requested here, whereas the ads library fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
