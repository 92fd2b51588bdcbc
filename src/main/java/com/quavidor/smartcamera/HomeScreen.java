/*
 * Runs the home menu. onCreate wires five tap targets, puts a code-built native ad into the top
 * bar, loads a banner ad, and then either asks for a rating or shows an interstitial. It then
 * raises the open counter kept in PreferenceManager. onClick compares the tapped view against the
 * stored fields. The camera entry closes this screen, while the other entries leave it on the back
 * stack. Gallery and edit both open GalleryActivity and differ only in the "openFrom" extra.
 */
package com.quavidor.smartcamera;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.quavidor.smartcamera.ads.omoshiroilib.ui.CameraPreviewActivity;
import com.quavidor.smartcamera.utils.AppData;
import com.quavidor.smartcamera.utils.PreferenceManager;

public class HomeScreen extends AppCompatActivity implements View.OnClickListener {
    private ImageView btnCamera;
    private RelativeLayout topBar ;
    private RelativeLayout btnEdit;
    private RelativeLayout btnCollage;
    private RelativeLayout btnGallery;
    private RelativeLayout btnShare;
    private AppData myData = AppData.getInstance();
    /**
     * Kept so showRateUsDialog can skip building a second dialog while one is on screen, and so
     * both button listeners can dismiss the same instance.
     */
    Dialog rateUsDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        // Must run before the ad setup below, because topBar, which receives the native ad, is
        // only assigned inside defineIds.
        defineIds();
        MobileAds.initialize(this);

        AdView bannerAdView = (AdView) findViewById(R.id.bannerAdView);

        // The native ad is built in code, so its size and ad unit id are set here before loadAd is
        // called.
        NativeExpressAdView adView = new NativeExpressAdView(this);
        adView.setAdSize(new com.google.android.gms.ads.AdSize(280, 250));
        adView.setAdUnitId(getResources().getString(R.string.largeNativeAdId));

        // With MATCH_PARENT on both sides plus CENTER_IN_PARENT, the ad fills topBar and its
        // 280x250 content sits centred inside it.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(rlp);

        topBar.addView(adView);

        // Each ad gets its own request. addTestDevice marks the listed device so it receives test
        // ads rather than live ones.
        AdRequest request = new AdRequest.Builder().addTestDevice("27163413E22295B92E731145E8EA1E42").build();
        adView.loadAd(request);

        AdRequest request1 = new AdRequest.Builder().addTestDevice("27163413E22295B92E731145E8EA1E42").build();
        bannerAdView.loadAd(request1);

        // Every second visit asks for a rating until rated; otherwise an interstitial is shown
        if(PreferenceManager.getHomeScreenOpenCount()%2 == 0 && !PreferenceManager.isRated())
        {
            if(!PreferenceManager.isRated())
                showRateUsDialog();
        }
        else if(PreferenceManager.mInterstitialAd.isLoaded())
        {
            // The interstitial is shown only when it reports itself loaded; otherwise this visit
            // shows nothing.
            PreferenceManager.mInterstitialAd.show();
        }

        // The count is read by the check above before this increment. With counts 0, 1, 2 and 3,
        // the rate branch is tried on 0 and 2 and the interstitial on 1 and 3.
        PreferenceManager.setHomeScreenOpenCount(PreferenceManager.getHomeScreenOpenCount()+1);
    }
    private void defineIds() {
        btnCamera = (ImageView) findViewById(R.id.imgCamera);
        topBar = (RelativeLayout) findViewById(R.id.topBar);
        btnEdit = (RelativeLayout) findViewById(R.id.editLayout);
        btnCollage = (RelativeLayout) findViewById(R.id.collageLayout);
        btnGallery = (RelativeLayout) findViewById(R.id.galleryLayout);
        btnShare = (RelativeLayout) findViewById(R.id.shareLayout);

        btnCamera.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnCollage.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in defineIds, so a new tap target
        // needs both a listener there and a branch here.
        if(v==btnCamera)
        {
            Intent intent = new Intent(this, CameraPreviewActivity.class);
            startActivity(intent);
            // Finishing removes the home screen from the back stack, so leaving the camera does
            // not land here.
            finish();
        }
        else if(v==btnGallery)
        {
            Intent intent = new Intent(this, GalleryActivity.class);
            // GalleryActivity serves both the gallery and the edit entries; this extra is the only
            // thing that tells it which one was tapped.
            intent.putExtra("openFrom","gallery");
            startActivity(intent);
        }
        else if(v==btnCollage)
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("openFrom","collage");
            startActivity(intent);
        }
        else if(v==btnEdit)
        {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("openFrom","edit");
            startActivity(intent);
        }
        else if(v==btnShare)
        {
            String appLink = "https://play.google.com/store/apps/details?id=com.quavidor.candycamera";
            // A plain-text ACTION_SEND wrapped in a chooser lets the user pick the target app each
            // time.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, appLink+" \nSmart Camera helps you use your Android to shoot the best photos you possibly can. Packed with several handy features that your standard camera app doesn’t include, your pics will improve the instant you start using Camera Pro. ");
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }

    }

    private void showRateUsDialog() {
        // A new dialog is built only when none exists yet or the earlier one is no longer showing,
        // which prevents dialogs stacking.
        if (rateUsDialog == null || !rateUsDialog.isShowing()) {
            rateUsDialog = new Dialog(HomeScreen.this);
            rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateUsDialog.setContentView(R.layout.rate_us);
            // Not cancelable, so Back and outside taps do nothing; only the two text buttons close
            // it.
            rateUsDialog.setCancelable(false);

            TextView txtNotNow = (TextView) rateUsDialog.findViewById(R.id.txtNotNow);
            TextView txtRateNow = (TextView) rateUsDialog.findViewById(R.id.txtRateNow);
            txtNotNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss failures are printed instead of crashing the screen.
                    try {
                        rateUsDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            txtRateNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The market: scheme opens the store page for this package. With no app
                        // able to handle it, ActivityNotFoundException skips setRated.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + HomeScreen.this.getPackageName())));
                        // The rated flag is set as soon as the store opens, whether or not a rating
                        // is left. After that the dialog never returns. With no store to open it,
                        // the link fails and the dialog comes back on a later visit.
                        PreferenceManager.setRated(true);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed whether or not the store link opened.
                    try {
                        rateUsDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Showing a dialog on an activity that is finishing can fail with a window error, so
            // show is skipped in that case.
            if (!isFinishing()) {
                rateUsDialog.show();
            }
        }
    }

}
