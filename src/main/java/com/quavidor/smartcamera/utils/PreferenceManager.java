/*
 * An Application subclass whose startup does three things: it starts OneSignal push with
 * subscription on, opens the private "SmartCamera" SharedPreferences, and preloads an interstitial
 * ad. The static setters and getters share sharedPreferences and editor, which are null until
 * onCreate runs, so calling them earlier throws NullPointerException. Each setter commits straight
 * away. The scaling helpers map sizes from a 720x1280 reference layout onto the static width and
 * height. Those two fields start at 0, so every scaled value is 0 until callers assign them.
 */
package com.quavidor.smartcamera.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quavidor.smartcamera.R;
import com.onesignal.OneSignal;

public class PreferenceManager extends Application {

    public static int width;
    public static int height;

    /**
     * Integer division happens before the float conversion: with height 1920 and x 15, 28800/1280
     * gives 22, not 22.5.
     */
    public static float getTextSize(int x) {
        return height * x / 1280;
    }

    public static int getHeight(int x) {
        return height * x / 1280;
    }

    /**
     * For example, width 1080 and x 100 give 108000/720 = 150.
     */
    public static int getWidth(int x) {
        return width * x / 720;
    }

    static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor;
    public static InterstitialAd mInterstitialAd;


    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this).init();
        OneSignal.setSubscription(true);

        // MODE_PRIVATE keeps the settings file readable only by this app.
        sharedPreferences = getSharedPreferences("SmartCamera",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitialAdId));
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("27163413E22295B92E731145E8EA1E42").build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                System.out.println("Ad is closed");
                // Loading again on close keeps an ad ready for the next show call.
                mInterstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("27163413E22295B92E731145E8EA1E42")
                        .build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                System.out.println("Ad is failed");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                System.out.println("Ad is leftApp");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                System.out.println("Ad is Opened");

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                System.out.println("Ad is loaded listener");
            }
        });
    }

    public static void setCaptureDelay(int captureDelay) {
        editor.putInt("captureDelay", captureDelay);
        // commit writes synchronously and returns whether it succeeded, but the result is ignored
        // here.
        editor.commit();
    }

    public static int getCaptureDelay() {
        // Returns 0 when the delay was never set.
        return sharedPreferences.getInt("captureDelay", 0);
    }

    public static void setFlashLightOn(boolean isFlashOn) {
        editor.putBoolean("isFlashOn", isFlashOn);
        editor.commit();
    }

    public static boolean isFlashOn() {
        return sharedPreferences.getBoolean("isFlashOn", false);
    }

    public static void setTouchCapture(boolean isTouchCapture) {
        editor.putBoolean("isTouchCapture", isTouchCapture);
        editor.commit();
    }

    public static boolean isTouchCapture() {
        return sharedPreferences.getBoolean("isTouchCapture", false);
    }

    public static void setRated(boolean isRated) {
        editor.putBoolean("isRated", isRated);
        editor.commit();
    }

    public static boolean isRated() {
        return sharedPreferences.getBoolean("isRated", false);
    }

    public static void setHomeScreenOpenCount(int openCount) {
        editor.putInt("homeOpenCount", openCount);
        editor.commit();
    }

    public static int getHomeScreenOpenCount() {
        // The default is 1, not 0, so a count that was never stored already reads as one open.
        return sharedPreferences.getInt("homeOpenCount", 1);
    }

}
