/*
 * loadFiles reads the folder's rows from lockedfiles into allImages and puts a new adapter over
 * them. Selection lives only in each bean's selected flag, and selected() derives the current
 * selection from those flags. Unhide, move and any returning child screen all end in loadFiles,
 * which builds fresh beans and so clears the selection. The camera and gallery screens are started
 * for a result, so that photos they add appear on return.
 */
package com.obvenex.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvenex.R;
import com.obvenex.adapter.hiddenFileAdapter;
import com.obvenex.beans.ImageListBean;
import com.obvenex.utils.BaseActivity;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;
import com.obvenex.utils.FileUtils;

import java.util.ArrayList;

/**
 * One folder's locked photos. A tap opens the viewer, or, while photos are selected, selects or
 * unselects; a long press selects. The selection can be unhidden or moved to another folder.
 */
public class hidenFileActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    GridView imageGrid;
    DBCommunicator dbCommunicator;
    FileUtils fileUtils = new FileUtils();
    ArrayList<ImageListBean> allImages = new ArrayList<>();
    hiddenFileAdapter adapter;
    int folderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiden_file);
        // The folder comes from the "fileId" extra and defaults to 1; every query and move below
        // uses it.
        folderId = getIntent().getIntExtra("fileId", 1);
        ((TextView) findViewById(R.id.folderNameDisplay)).setText(getIntent().getStringExtra("foldername"));
        dbCommunicator = new DBCommunicator(this);
        imageGrid = findViewById(R.id.imageGrid);
        imageGrid.setOnItemClickListener(this);
        imageGrid.setOnItemLongClickListener(this);
        loadFiles();
    }

    private void loadFiles() {
        allImages.clear();
        // Column 0 is taken as fileid and column 1 as filepath, so this depends on the order of
        // the table's columns.
        Cursor c = dbCommunicator.dbhelper.getReadableDatabase().rawQuery("select * from lockedfiles where folderId=?", new String[]{String.valueOf(folderId)});
        while (c.moveToNext()) {
            ImageListBean b = new ImageListBean();
            b.setFileid(c.getString(0));
            b.setFilepath(c.getString(1));
            allImages.add(b);
        }
        c.close();
        // A new adapter over new beans, so every reload starts with nothing selected.
        adapter = new hiddenFileAdapter(this, allImages);
        imageGrid.setAdapter(adapter);
    }

    /**
     * Rebuilt from allImages on each call; an empty result means the screen is not in selection
     * mode.
     */
    private ArrayList<ImageListBean> selected() {
        ArrayList<ImageListBean> selected = new ArrayList<>();
        for (ImageListBean b : allImages) {
            if (b.isSelected()) {
                selected.add(b);
            }
        }
        return selected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selected().isEmpty()) {
            // With nothing selected, a tap opens the viewer with the whole list and the tapped
            // index. Otherwise it toggles the image just as a long press does.
            startActivity(new Intent(this, ImageViewerActivity.class).putExtra("all", allImages).putExtra("position", position));
        } else {
            onItemLongClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ImageListBean b = allImages.get(position);
        b.setSelected(!b.isSelected());
        adapter.notifyDataSetChanged();
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

    public void unhide(View v) {
        for (ImageListBean b : selected()) {
            // The locked copy at sysPath/fileid goes back to its saved filepath. The row is
            // deleted only when the move succeeds, so a failed move leaves the photo locked and
            // listed.
            if (fileUtils.moveFile(Common.sysPath + "/" + b.getFileid(), b.getFilepath())) {
                dbCommunicator.deleteTableRow("lockedfiles", b.getFileid());
            } else {
                Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
        loadFiles();
    }

    public void move(View v) {
        // Lists every folder but this one. The id column is aliased to _id because a cursor-backed
        // dialog list needs a column by that name.
        final Cursor c = dbCommunicator.dbhelper.getReadableDatabase().rawQuery("select id as _id, name from folder where id!=?", new String[]{String.valueOf(folderId)});
        new AlertDialog.Builder(this).setTitle("Move to").setCursor(c, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // which is the tapped row's index, so after this move getInt(0) is the chosen
                // folder's id.
                c.moveToPosition(which);
                for (ImageListBean b : selected()) {
                    dbCommunicator.move(b.getFileid(), c.getInt(0));
                }
                // The reload shows the grid without the moved photos, since the query filters by
                // folderId.
                loadFiles();
            }
        }, "name").show();
    }

    public void camera(View v) {
        // Request code 1234 is not checked on return; onActivityResult reloads for any code.
        startActivityForResult(new Intent(this, fromCameraActivity.class).putExtra("flag", false).putExtra("folderId", folderId), 1234);
    }

    public void gallery(View v) {
        startActivityForResult(new Intent(this, galleryFolderActivity.class).putExtra("id", folderId), 1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every result, cancelled or not, so photos added by the camera or gallery
        // screen appear.
        loadFiles();
    }
}
