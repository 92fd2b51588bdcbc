/*
 * Picks up to nine photos for a collage. onCreate builds the views, then an AsyncTask scans
 * MediaStore off the main thread into a map from folder path to image files. When the scan
 * finishes, a horizontal list shows the folders and a grid shows one folder's images. Tapping a
 * folder swaps the grid contents and selectedKey. Tapping a grid cell appends that file to
 * allSelectedImages, which a second horizontal list displays. Start turns the selection into path
 * strings, clears it, and opens CollageActivity with them.
 */
package com.quavidor.smartcamera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quavidor.smartcamera.adapters.GalleryAdapterCollage;
import com.quavidor.smartcamera.adapters.SelectedPhotosAdapter;
import com.quavidor.smartcamera.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView galleryFolders;
    private RecyclerView selectedPhotosList;
    private GridView galleryFoldersPhotos;
    /**
     * Maps each folder path to its image files, newest first. It is written on the background
     * thread and read on the main thread from onPostExecute onward, and it stays null until the
     * first scan completes.
     */
    private HashMap<String, ArrayList<File>> allImagesWithFolder;
    private GalleryFoldersAdapter foldersAdapter;
    private GalleryAdapterCollage galleryAdapter;
    private LinearLayout photosSelectionCard;
    /**
     * The ordered selection. The same list instance is handed to SelectedPhotosAdapter, so every
     * change here needs a matching notify call.
     */
    private ArrayList<File> allSelectedImages;
    private SelectedPhotosAdapter selectedPhotosAdapter;
    /**
     * Key of the folder currently shown in the grid. A grid position i indexes into
     * allImagesWithFolder.get(selectedKey).
     */
    private String selectedKey = "";
    private Button btnStart;
    private TextView txtFolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        defineIds();
        // Runs after defineIds because onPostExecute fills views that defineIds looks up.
        loadAllImages();
    }

    private void defineIds() {
        galleryFolders = (RecyclerView) findViewById(R.id.galleryFoldersList);
        selectedPhotosList = (RecyclerView) findViewById(R.id.selectedPhotosView);
        galleryFoldersPhotos = (GridView) findViewById(R.id.photosGrid);
        photosSelectionCard = (LinearLayout) findViewById(R.id.photosSelectionCard);
        txtFolderName  = (TextView) findViewById(R.id.txtSelectedFolderName);
        TextView txtGallery  = (TextView) findViewById(R.id.txtGallery);
        btnStart = (Button) findViewById(R.id.btnStart);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        galleryFolders.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        selectedPhotosList.setLayoutManager(layoutManager1);

        allSelectedImages = new ArrayList<>();
        selectedPhotosAdapter = new SelectedPhotosAdapter(this,allSelectedImages);
        selectedPhotosList.setAdapter(selectedPhotosAdapter);
        galleryFoldersPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // At most 9 images can be picked for a collage
                if(allSelectedImages.size()<9) {
                    // File.equals compares path names, so picking the same file twice is caught
                    // even after switching folders and back.
                    if(!allSelectedImages.contains(allImagesWithFolder.get(selectedKey).get(i))) {
                        allSelectedImages.add(allImagesWithFolder.get(selectedKey).get(i));
                        // The new item is always appended, so its index is size minus one; the
                        // third pick, for example, lands at position 2.
                        int position = allSelectedImages.size()-1;
                        selectedPhotosAdapter.notifyItemInserted(position);
                        selectedPhotosList.scrollToPosition(position);
                    }
                    else {
                        Toast.makeText(MainActivity.this,"Image is already selected.",Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(MainActivity.this,"Maximum images are selected.",Toast.LENGTH_LONG).show();
                }
            }
        });

        btnStart.setOnClickListener(this);
    }

    private void loadAllImages() {
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                // The MediaStore query and the disk listing run here, off the main thread. Views
                // are touched only in onPostExecute.
                allImagesWithFolder = getFilePaths();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                ArrayList<String> foldersList = new ArrayList<>();
                // foldersList follows the HashMap's iteration order, so the first folder shown is
                // whichever key that order yields first.
                for (String key:allImagesWithFolder.keySet()) {
                    // Folders whose files matched no image extension are left out, which keeps the
                    // get(0) thumbnail lookup in the folder adapter from hitting an empty list.
                    if(allImagesWithFolder.get(key)!=null && allImagesWithFolder.get(key).size()>0)
                        foldersList.add(key);
                }
                System.out.println("Folders size:::::" +foldersList.size());
                // With no folders at all, the user is told and the screen closes.
                if(foldersList.size()==0)
                {
                    Toast.makeText(MainActivity.this,"No image available in your phone.",Toast.LENGTH_LONG).show();
                    MainActivity.this.finish();
                }
                else {
                    foldersAdapter = new GalleryFoldersAdapter(foldersList);
                    galleryFolders.setAdapter(foldersAdapter);

                    selectedKey = foldersList.get(0);
                    galleryAdapter = new GalleryAdapterCollage(MainActivity.this,
                            allImagesWithFolder.get(foldersList.get(0)),
                            false, selectedKey);
                    galleryFoldersPhotos.setAdapter(galleryAdapter);
                    txtFolderName.setText(new File(foldersList.get(0)).getName());
                }
            }
        }.execute();
    }

    /**
     * Queries MediaStore images newest first and strips each file path to its parent folder, so
     * /sdcard/DCIM/Camera/a.jpg becomes /sdcard/DCIM/Camera. It then sorts those folders by their
     * own lastModified and lists each folder on disk, keeping files whose names contain a listed
     * image extension. The result comes from the disk listing, so matching files that MediaStore
     * does not index still appear.
     */
    public HashMap<String, ArrayList<File>> getFilePaths() {
        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_MODIFIED};
        Cursor c = null;
        // A TreeSet collapses the many images of one folder into a single entry.
        SortedSet<String> dirList = new TreeSet<String>();
        HashMap<String, ArrayList<File>> imagesByFolder;
        imagesByFolder = new HashMap<String, ArrayList<File>>();
        String[] directories = null;
        if (u != null) {
            c = getContentResolver().query(u, projection, null, null, MediaStore.Files.FileColumns.DATE_MODIFIED+" DESC");
        }
        if ((c != null) && (c.moveToFirst())) {
            do {
                String tempDir = c.getString(0);
                if (tempDir != null) {
                    tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                    try {
                        dirList.add(tempDir);
                    } catch (Exception e) {
                    }
                }
            }
            while (c.moveToNext());
            // directories is only filled when the cursor has rows. Otherwise dirList stays empty,
            // so the loop below never reads it.
            directories = new String[dirList.size()];
            dirList.toArray(directories);
            sortDirArray(directories);
        }
        if (c != null) {
            c.close();
        }

        for (int i = 0; i < dirList.size(); i++) {
            File imageDir = new File(directories[i]);
            // listFiles returns null when the path is not a readable directory. Passing null to
            // Arrays.sort throws inside sortFileArray, where the exception is caught and printed,
            // and the null is then skipped here.
            File[] imageList = imageDir.listFiles();
            sortFileArray(imageList);
            if (imageList == null) {
                continue;
            }
            ArrayList<File> allImages = new ArrayList<>();
            for (File imagePath : imageList) {
                try {
                    // Matching is by substring with each letter case listed separately; a mixed
                    // case such as ".Jpg" is not matched.
                    if (imagePath.getName().contains(".jpg") || imagePath.getName().contains(".JPG")
                            || imagePath.getName().contains(".jpeg") || imagePath.getName().contains(".JPEG")
                            || imagePath.getName().contains(".png") || imagePath.getName().contains(".PNG")
                            || imagePath.getName().contains(".bmp") || imagePath.getName().contains(".BMP")
                            ) {
                        allImages.add(imagePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.out.println("directory name:::" + directories[i]);
            // Folders with no matches still get an entry holding an empty list; onPostExecute
            // filters these out.
            imagesByFolder.put(directories[i], allImages);
        }
        return imagesByFolder;
    }

    /**
     * Orders files newest first by lastModified, returning 0 on ties. Arrays.sort on objects is
     * stable, so tied files keep their listing order.
     */
    public void sortFileArray(File[] imageList) {
        try {
            Arrays.sort(imageList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Orders folder paths newest first by the directory's own lastModified. A path that no longer
     * exists reports 0 and sorts last.
     */
    public void sortDirArray(String[] dirList) {
        try {
            Arrays.sort(dirList, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    File f1 = new File(o1);
                    File f2 = new File(o2);
                    if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() < f2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v==btnStart)
        {
            if(allSelectedImages.size()==0)
            {
                Toast.makeText(this,"Please select images to start.",Toast.LENGTH_LONG).show();
            }
            else {
                String[] allImagesUris = new String[allSelectedImages.size()];
                for (int i = 0; i < allSelectedImages.size(); i++)
                {
                    // Each entry is the file's path string as returned by File.toString.
                    allImagesUris[i] = allSelectedImages.get(i).toString();
                }
                // The selection is cleared before launching, so coming back shows an empty tray.
                allSelectedImages.clear();
                selectedPhotosAdapter.notifyDataSetChanged();
                Intent intent = new Intent(MainActivity.this, CollageActivity.class);
                intent.putExtra("allImagesUris", allImagesUris);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 200 and RESULT_OK rescans storage and rebuilds the map and
        // both adapters.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK)
        {

            loadAllImages();
        }
    }

    /**
     * Lists folder paths. It reads allImagesWithFolder and galleryAdapter from the enclosing
     * activity rather than holding its own copies.
     */
    class GalleryFoldersAdapter extends RecyclerView.Adapter<GalleryFoldersAdapter.MyViewHolder> {
        private ArrayList<String> foldersList;
        public GalleryFoldersAdapter(ArrayList<String> foldersList) {
            this.foldersList = foldersList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.folders_list_item,parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            File file = new File(foldersList.get(position));
            // The thumbnail is the folder's first file, which is its newest by lastModified; the
            // filter in onPostExecute guarantees the list is non-empty.
            Glide.with(MainActivity.this).load(allImagesWithFolder.get(foldersList.get(position)).get(0).getPath()).into(holder.imgThumbNail);
            holder.txtFolderName.setText(file.getName());
            holder.imgThumbNail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Swapping the grid data and updating selectedKey together keeps grid taps
                   // indexing the folder now on screen.
                   galleryAdapter.setData(allImagesWithFolder.get(foldersList.get(position)));
                    txtFolderName.setText(new File(foldersList.get(position)).getName());
                    selectedKey = foldersList.get(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return foldersList.size();
        }

        /**
         * The casts assume both views sit in a RelativeLayout. Sizes come from
         * PreferenceManager.getWidth and getHeight applied to base values: 200x230 for the
         * thumbnail and 200x70 for the label.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView imgThumbNail;
            private TextView txtFolderName;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgThumbNail = (ImageView) itemView.findViewById(R.id.imgFolderThumbNail);
                txtFolderName = (TextView) itemView.findViewById(R.id.txtFolderName);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imgThumbNail.getLayoutParams();
                rlp.width = PreferenceManager.getWidth(200);
                rlp.height = PreferenceManager.getHeight(230);
                rlp.leftMargin = rlp.rightMargin = PreferenceManager.getWidth(10);

                RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) txtFolderName.getLayoutParams();
                rlp1.width = PreferenceManager.getWidth(200);
                rlp1.height = PreferenceManager.getHeight(70);
                rlp1.leftMargin = rlp1.rightMargin = PreferenceManager.getWidth(10);
                txtFolderName.setPadding(PreferenceManager.getWidth(15),PreferenceManager.getWidth(15),PreferenceManager.getWidth(15),PreferenceManager.getWidth(15));
                txtFolderName.setSingleLine();
            }
        }
    }
}
