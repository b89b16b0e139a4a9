/*
 * onCreate reads the target folder, starts loading_task, and that task fills folders from
 * getImageFiles and puts the folder adapter on the grid. Whether fileAdapter is null decides the
 * mode. While it is null, a tap opens that folder's images. Once it is set, a tap toggles an
 * image's selection, and back returns to the folder grid. lock() locks the selected images into
 * the target folder and closes the screen, and the calling screen reloads when it gets the result.
 */
package com.obvenex.component;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.obvenex.R;
import com.obvenex.adapter.galleryFile_adapter;
import com.obvenex.adapter.galleryFolderAdapter;
import com.obvenex.beans.AllImageListBean;
import com.obvenex.beans.ImageListBean;
import com.obvenex.utils.BaseActivity;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;
import com.obvenex.utils.FileUtils;
import com.obvenex.utils.GetImageFiles;

import java.io.File;
import java.util.ArrayList;

/**
 * Locks photos from the phone's folders into the folder given by the "id" extra: the grid first
 * shows the image folders, then a tapped folder's images, which a tap selects or unselects.
 */
public class galleryFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    GridView imageGrid;
    GetImageFiles getImageFiles = new GetImageFiles();
    /**
     * Filled by loading_task on a background thread; onBackPressed shows it again without
     * rescanning.
     */
    ArrayList<AllImageListBean> folders = new ArrayList<>();
    ArrayList<ImageListBean> files = new ArrayList<>();
    /**
     * Null while the grid shows folders and set while it shows one folder's images; onItemClick
     * and onBackPressed both branch on it.
     */
    galleryFile_adapter fileAdapter;
    int folderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_folder);
        // Defaults to 1 when the "id" extra is missing, the folder the main-screen test counts as
        // the Main Album.
        folderId = getIntent().getIntExtra("id", 1);
        imageGrid = findViewById(R.id.imageGrid);
        imageGrid.setOnItemClickListener(this);
        // The grid has no adapter, and so no items, until onPostExecute sets the folder adapter.
        new loading_task().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fileAdapter == null) {
            // position indexes folders, and the same index is used for getFileList(), so that
            // list's order must match folders. For example, tapping the third folder shows
            // getFileList().get(2).
            files = getImageFiles.getFileList().get(position);
            fileAdapter = new galleryFile_adapter(this, files);
            imageGrid.setAdapter(fileAdapter);
        } else {
            ImageListBean b = files.get(position);
            // A first tap selects the image and a second tap unselects it; notifyDataSetChanged
            // redraws the grid with the new flag.
            b.setSelected(!b.isSelected());
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (fileAdapter != null) {
            // Clearing fileAdapter puts onItemClick back in folder mode; flags already set in
            // files stay as they are.
            fileAdapter = null;
            imageGrid.setAdapter(new galleryFolderAdapter(this, folders));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each selected image gets a lockedfiles row, as fromCameraActivity writes one, and is moved
     * into Common.sysPath under its fileid; an image that can't be moved loses its row again.
     */
    public void lock(View v) {
        DBCommunicator dbCommunicator = new DBCommunicator(this);
        FileUtils fileUtils = new FileUtils();
        for (int i = 0; i < files.size(); i++) {
            ImageListBean b = files.get(i);
            if (b.isSelected()) {
                // Serves as both the row key and the locked copy's file name: the time in
                // milliseconds plus the loop index, e.g. "Gallery 1000 3". The index keeps images
                // locked in the same millisecond distinct.
                String fileId = "Gallery " + System.currentTimeMillis() + " " + i;
                ContentValues cv = new ContentValues();
                cv.put("fileid", fileId);
                cv.put("filepath", b.getFilepath());
                // Gallery rows carry the literal text "null" in these two columns, not SQL NULL.
                cv.put("thumbnailpath", "null");
                cv.put("filename", "null");
                cv.put("folderId", folderId);
                // The move runs only if the insert returned true. If the move then fails, the row
                // is deleted again, so no row points at a file that was never moved. A failed
                // insert skips the move and shows no toast.
                if (dbCommunicator.insertvalues(cv, "lockedfiles") && !fileUtils.moveFile(b.getFilepath(), Common.sysPath + "/" + fileId)) {
                    dbCommunicator.deleteTableRow("lockedfiles", fileId);
                    Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Runs after the loop whatever the outcome; hidenFileActivity reloads its grid in
        // onActivityResult.
        finish();
    }

    /**
     * Scans the phone's storage off the main thread, then shows its image folders.
     */
    class loading_task extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<String> allFolders = getImageFiles.getAllFolders();
            for (int i = 0; i < allFolders.size(); i++) {
                AllImageListBean b = new AllImageListBean();
                b.setFoldername(new File(allFolders.get(i)).getName());
                // filecount and thumbNail take the same index i as allFolders, so position i in
                // folders describes folder i.
                b.setFileCount(getImageFiles.filecount(i));
                b.setThumbNail(getImageFiles.thumbNail(i));
                folders.add(b);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground, so the grid first sees folders only
            // once the list is complete.
            imageGrid.setAdapter(new galleryFolderAdapter(galleryFolderActivity.this, folders));
        }
    }
}
