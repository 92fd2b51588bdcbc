// Stand-in for the ads library's AdRequest (com.google.android.gms.ads): ads are not served here.
// Only the members that the app calls.
package com.google.android.gms.ads;

/** What an ad view asks the ad network for. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /** The device receives test ads instead of live ones. */
        public Builder addTestDevice(String deviceId) {
            // The id is dropped here, whereas the ads library records it in the request.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
