/*
 * Shows the images in the shared AppData list as swipeable full-screen pages and acts on whichever
 * page is current. onCreate sets up the toolbar and ads, then defineIds attaches a
 * GalleryPagerAdapter over that same list and jumps to the image named by the "currentImage"
 * extra. The menu handlers use imagesPager.getCurrentItem() as an index into myData.allImages, so
 * pager positions and list indexes must stay aligned. Editing and deleting both close the activity
 * after acting.
 */
package com.quavidor.smartcamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.quavidor.smartcamera.adapters.GalleryPagerAdapter;
import com.quavidor.smartcamera.utils.AppData;
import com.quavidor.smartcamera.utils.BasicFileOperations;
import com.quavidor.smartcamera.utils.PreferenceManager;

import java.io.File;
import java.util.Random;

public class PreviewActivity extends AppCompatActivity {

    /**
     * Process-wide singleton whose allImages list is the one SplashScreen's scan fills and the
     * pager adapter is given, so a change made here is seen by both.
     */
    private AppData myData = AppData.getInstance();
    private GalleryPagerAdapter galleryPagerAdapter;
    private ViewPager imagesPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.Gallery));
        final Drawable mDrawable= ResourcesCompat.getDrawable(getResources(), R.drawable.icn_back, getTheme());
        getSupportActionBar().setHomeAsUpIndicator(mDrawable);
        // The up arrow closes this screen rather than navigating to a parent activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the presence of the "isShowAd" key matters, not its value.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isShowAd")) {
            Random random = new Random();
            // nextInt(3) yields 0, 1 or 2, so the interstitial shows on about one opening in
            // three, and only if it has already finished loading.
            int rno = random.nextInt(3);
            if (rno == 1 && PreferenceManager.mInterstitialAd.isLoaded()) {
                PreferenceManager.mInterstitialAd.show();
            }
        }

        MobileAds.initialize(this);

        AdView mAdView = findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("27163413E22295B92E731145E8EA1E42")
                .build();
        mAdView.loadAd(adRequest);

        defineIds();
    }

    private void defineIds() {
        System.out.println("Current image preview activity .....");
        imagesPager = (ViewPager) findViewById(R.id.galleryPicsPager);
        // With no scanned list the pager gets no adapter and shows nothing.
        if (myData.allImages != null) {
            galleryPagerAdapter = new GalleryPagerAdapter(this, myData.allImages);
            imagesPager.setAdapter(galleryPagerAdapter);

            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("currentImage")) {
                System.out.println("Got current image .....");
                File currentImage = new File(getIntent().getExtras().getString("currentImage"));
                // Stays 0 when no path matches, so an unknown image opens on the first page.
                int selectedIndex = 0;
                for (int index = 0; index < myData.allImages.size(); index++) {
                    // Paths are compared ignoring case, so with a.jpg, b.jpg and c.jpg in one
                    // folder and an extra naming B.JPG in that folder, the loop stops at index 1.
                    if (myData.allImages.get(index).getPath().equalsIgnoreCase(currentImage.getPath())) {
                        selectedIndex = index;
                        break;
                    }
                }
                imagesPager.setCurrentItem(selectedIndex);
            } else {
                System.out.println("no current image .....");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.preview_menus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without images the pager is empty, so delete, edit and share have no file to act on.
        if (myData.allImages == null || myData.allImages.isEmpty()) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.delete:
                showDeleteAlert();
                break;

            case R.id.edit:
                // The file comes from the page showing now and its path goes to EditActivity as
                // "imgUri"; finish() drops this screen, so Back from the editor does not return
                // here.
                File editImage = myData.allImages.get(imagesPager.getCurrentItem());
                Intent editActivityIntent = new Intent(this, EditActivity.class);
                editActivityIntent.putExtra("imgUri", editImage.getPath());
                startActivity(editActivityIntent);
                finish();
                break;

            case R.id.share:
                shareImage();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteAlert() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Delete");
        alertBuilder.setMessage("Are you sure you want to delete this image?");
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The current page is read when Delete is tapped, not when the dialog was built.
                File fileToDelete = myData.allImages.get(imagesPager.getCurrentItem());
                if (fileToDelete.exists())
                    System.out.println(">>>> FILE EXISTS.....");
                else
                    System.out.println(">>>> FILE DOES NOT EXISTS.....");
                BasicFileOperations.deleteCandyFile(fileToDelete);
                // getCurrentItem() returns an int, so this calls ArrayList.remove(int) and drops
                // the entry by index rather than by matching the File.
                myData.allImages.remove(imagesPager.getCurrentItem());
                galleryPagerAdapter.notifyDataSetChanged();
                dialogInterface.dismiss();
                // The activity closes straight after the delete, so the pager is never shown again
                // with the shortened list.
                finish();
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    private void shareImage() {
        File shareFile = myData.allImages.get(imagesPager.getCurrentItem());
        Uri contentUri = null;
        try {
            // Above API 21 the file is shared as a FileProvider content URI whose authority, the
            // package name plus ".fileprovider", must match a provider declared for this app;
            // older versions send a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shareFile);
            } else {
                contentUri = Uri.fromFile(shareFile);
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
