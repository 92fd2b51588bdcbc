/*
 * Creates the image list fragment on first start and passes on the caller's "openFrom" value.
 */
package com.quavidor.smartcamera;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.quavidor.smartcamera.fragments.ImagesFragment;

/**
 * Hosts ImagesFragment for the gallery, edit and collage buttons; the intent's "openFrom" tells the
 * fragment which one it serves. The refresh item of its menu is answered by the fragment.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setTitle(R.string.Gallery);

        // Only on a first start: after a recreation the fragment manager restores the fragment
        // with its arguments, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // The value is passed on unchanged, null included.
            arguments.putString("openFrom", getIntent().getStringExtra("openFrom"));
            ImagesFragment fragment = new ImagesFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        return true;
    }
}
