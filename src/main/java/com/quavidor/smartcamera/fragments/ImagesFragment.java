/*
 * Shows the device's images in a grid and acts on a tap according to the "openFrom" argument,
 * which defaults to "gallery". "edit" opens the image in EditActivity for a result, "gallery"
 * opens PreviewActivity, and "collage" collects up to nine distinct images in a horizontal strip
 * until Start launches CollageActivity. The image list is cached in the shared AppData.allImages;
 * a background scan of external storage fills it only when it is empty, and otherwise it is
 * reused. Grid positions index straight into that cached list, so the adapter is always built on
 * that same list. The refresh menu item clears the cache and rescans.
 */
package com.quavidor.smartcamera.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavidor.smartcamera.CollageActivity;
import com.quavidor.smartcamera.EditActivity;
import com.quavidor.smartcamera.PreviewActivity;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.adapters.GalleryAdapter;
import com.quavidor.smartcamera.adapters.SelectedPhotosAdapter;
import com.quavidor.smartcamera.utils.AppData;
import com.quavidor.smartcamera.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

public class ImagesFragment extends Fragment implements View.OnClickListener, SelectedPhotosAdapter.onItemRemovedListener {

    private GridView galleryGrid;
    private RelativeLayout photosSelectionLayout, loadingLayout;
    private RecyclerView selectedPhotosView;
    private Button btnStart;

    /**
     * One of "gallery", "edit" or "collage"; it is set in onCreate, before defineIds reads it from
     * onCreateView.
     */
    private String openFrom;
    /**
     * Only created in collage mode; in the other modes it stays null.
     */
    private ArrayList<File> allSelectedImages;
    private SelectedPhotosAdapter selectedPhotosAdapter;
    private GalleryAdapter galleryAdapter;

    private AppData myData = AppData.getInstance();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFrom = "gallery";
        if (getArguments() != null) {
            if (getArguments().containsKey("openFrom")) {
                openFrom = getArguments().getString("openFrom");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.images_fragment, container, false);

        setHasOptionsMenu(true);
        defineIds(view);

        // A null or empty cache triggers a scan; otherwise the earlier list is shown at once, for
        // example when the fragment view is recreated.
        if (myData.allImages == null || myData.allImages.size() == 0) {
            fetchAllImages();
        } else {
            setAdapterToGallery(myData.allImages);
        }
        return view;
    }

    private void defineIds(View view) {

        galleryGrid = (GridView) view.findViewById(R.id.galleryGrid);
        photosSelectionLayout = (RelativeLayout) view.findViewById(R.id.photosSelectionLayout);
        selectedPhotosView = (RecyclerView) view.findViewById(R.id.selectedPhotosView);
        btnStart = (Button) view.findViewById(R.id.btnStart);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.GONE);

        // Only collage mode shows the selection strip and wires up Start and item removal; the
        // other modes hide the strip.
        if (openFrom.equals("collage")) {

            allSelectedImages = new ArrayList<>();

            selectedPhotosAdapter = new SelectedPhotosAdapter(getActivity(), allSelectedImages);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            selectedPhotosView.setLayoutManager(layoutManager);
            selectedPhotosView.setAdapter(selectedPhotosAdapter);

            photosSelectionLayout.setVisibility(View.VISIBLE);
            btnStart.setOnClickListener(this);

            selectedPhotosAdapter.setOnItemRemovedListener(this);
        } else {
            photosSelectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Load all images from external memory
     */
    private void fetchAllImages() {

        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        // getFilePaths runs on the background thread with the storage root, and the loading
        // overlay shows from onPreExecute until setAdapterToGallery hides it.
        new AsyncTask<Void, Void, ArrayList<File>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected ArrayList<File> doInBackground(Void... voids) {
                // The scan result replaces the cache and the same list object is returned, so the
                // sort in onPostExecute also orders AppData.allImages, which keeps grid positions
                // and cache indexes in step.
                myData.allImages = myData.getFilePaths(dir);
                return myData.allImages;
            }

            @Override
            protected void onPostExecute(ArrayList<File> files) {
                super.onPostExecute(files);
                myData.sortFileList(files);
                setAdapterToGallery(files);
            }
        }.execute();
    }

    /**
     * Spacing uses PreferenceManager.getWidth(3) in both directions, and the loading overlay is
     * hidden here whether the list came from the cache or from a scan.
     */
    private void setAdapterToGallery(final ArrayList<File> files) {
        galleryAdapter = new GalleryAdapter(getActivity(), files, openFrom);
        galleryGrid.setAdapter(galleryAdapter);

        galleryGrid.setHorizontalSpacing(PreferenceManager.getWidth(3));
        galleryGrid.setVerticalSpacing(PreferenceManager.getWidth(3));

        loadingLayout.setVisibility(View.GONE);

        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Request code 1111 identifies the edit request, and the "imgUri" extra holds the
                // file path.
                if (openFrom.equals("edit")) {

                    Intent intent = new Intent(getActivity(), EditActivity.class);
                    intent.putExtra("imgUri", myData.allImages.get(position).getPath());
                    startActivityForResult(intent, 1111);
                } else if (openFrom.equals("collage")) {

                    // Selection is capped at nine, so with nine chosen a tenth tap only shows a
                    // toast. Duplicates are detected with File.equals, which compares paths.
                    if (allSelectedImages.size() < 9) {
                        if (!allSelectedImages.contains(myData.allImages.get(position))) {

                            allSelectedImages.add(myData.allImages.get(position));

                            // The new entry is last, e.g. with three selected it is index 2; the
                            // strip is told of that insert and scrolled to it, and the grid cell
                            // is marked checked.
                            int selectedItemPosition = allSelectedImages.size() - 1;
                            selectedPhotosAdapter.notifyItemInserted(selectedItemPosition);
                            selectedPhotosView.scrollToPosition(selectedItemPosition);

                            galleryAdapter.isChecked[position] = true;
                            galleryAdapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(getActivity(), "Image is already selected.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Maximum images are selected.", Toast.LENGTH_LONG).show();
                    }
                } else if (openFrom.equals("gallery")){
                    Intent intent = new Intent(getActivity(), PreviewActivity.class);
                    intent.putExtra("currentImage",myData.allImages.get(position).toString());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * galleryAdapter is null until setAdapterToGallery has run, for example while the first scan
     * is still in progress; the catch absorbs that case so resuming does not crash.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            galleryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Start with no selection only shows a warning. Otherwise the chosen paths are first
        // copied into an array, because the selection is then cleared and the strip and grid ticks
        // are reset before CollageActivity starts, so returning shows an empty selection.
        if (v == btnStart) {

            if (allSelectedImages.size() == 0) {
                Toast.makeText(getActivity(), "Please select images to start.", Toast.LENGTH_LONG).show();
            } else {

                String[] allImagesUris = new String[allSelectedImages.size()];
                for (int i = 0; i < allSelectedImages.size(); i++) {
                    allImagesUris[i] = allSelectedImages.get(i).toString();
                }

                allSelectedImages.clear();
                selectedPhotosAdapter.notifyDataSetChanged();
                galleryAdapter.deselectAll();

                Intent intent = new Intent(getActivity(), CollageActivity.class);
                intent.putExtra("allImagesUris", allImagesUris);
                startActivity(intent);
            }
        }
    }

    /**
     * Looks up the file in allSelectedImages at position, so that entry must still be present when
     * this runs. Its index in the cached list finds the grid tick to clear, and -1, when the file
     * is no longer in the cache, leaves the grid unchanged.
     */
    @Override
    public void onItemRemoved(int position) {
        File removedFile = allSelectedImages.get(position);
        int pos = myData.allImages.indexOf(removedFile);
        if (pos != -1) {
            galleryAdapter.isChecked[pos] = false;
            galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The cache is cleared first and then rescanned, which replaces the list the grid indexes
        // into; other items fall through and return false.
        if (item.getItemId() == R.id.refresh) {
            myData.allImages.clear();
            fetchAllImages();
        }
        return false;
    }
}
