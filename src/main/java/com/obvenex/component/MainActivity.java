/*
 * Shows the album screen: a header for the main album (folder id 1) and a grid of the other
 * folders, both read from the SQLite tables folder and lockedfiles through DBCommunicator's
 * readable database. initviews must run before any query, because it opens that database last.
 * Every screen started for a result uses request code 1234, and its return reloads both the header
 * and the grid. A floating button expands into camera, gallery and new-folder actions. A
 * per-folder popup renames or deletes a folder, found by its grid position in foldrlist, and then
 * reloads the list.
 */
package com.obvenex.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.androidsx.rateme.RateMeDialogTimer;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.obvenex.R;
import com.obvenex.adapter.hiddenFolder_adapter;
import com.obvenex.beans.folderBeen;
import com.obvenex.utils.BaseActivity;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;
import com.obvenex.utils.myApplication;

import java.util.ArrayList;

/**
 * One activity serves as listener for drawer items, for clicks on the floating buttons, dim
 * overlay and header menu icon, and for clicks the grid adapter reports with an item index and the
 * clicked view.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener , View.OnClickListener, hiddenFolder_adapter.ListItemClickListener {
ImageView iv_thumbNail,iv_more;
TextView tv_folder,tv_fileCount,tv_totalFiles;
FloatingActionButton fab,fab_cam,fab_galery,fab_folder;
/**
 * Set at the end of initviews and used by every query here, so nothing may query before initviews
 * has run.
 */
SQLiteDatabase db;
/**
 * Tracks whether the floating menu is expanded; both the main button and the back key read it to
 * choose between opening and closing.
 */
boolean fabopen=false;
DBCommunicator dbCommunicator;
GridView imageGrid;
/**
 * Grid positions index into this list, so delete, rename and onItemClick depend on it matching the
 * adapter built from it; loadHiddenFilesFromDB clears and refills it.
 */
ArrayList<folderBeen> foldrlist=new ArrayList<>();
hiddenFolder_adapter adapter;
View dimView;
NavigationView navigationView;
DrawerLayout drawer;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initviews();
        // SetFirstData queries db, which initviews assigns, so swapping these two calls would
        // query a null database.
        SetFirstData();

        // The folder grid is filled once the screen is up; the main album header above is filled at
        // once.
        new loading_task().execute();
    }

    private void SetFirstData() {
        // Only files of folder 1 count here; the row count becomes the header number, and column 0
        // of the first row names the thumbnail file under Common.sysPath.
        Cursor c=db.rawQuery("select * from lockedfiles where folderId=1",null);
        tv_folder.setText("Main Album");
        // Defaults stay in place when the main album has no files; with 3 rows the label becomes
        // "(3)".
        tv_fileCount.setText("(0)");
        if(c.getCount()>0)
        {
            c.moveToFirst();
            tv_folder.setText("Main Album");
            tv_fileCount.setText("("+c.getCount()+")");
            Glide.with(this)
                    .load("file://"+ Common.sysPath+"/"+c.getString(0))
                    .into(iv_thumbNail);
        }else {
            // With no files the app drawable stands in as the thumbnail.
            Glide.with(this)
                    .load(getResources().getDrawable(R.drawable.icon_long))
                    .into(iv_thumbNail);
        }
        c.close();

        // The listener is set again on each refresh and always opens folder id 1 under the fixed
        // name shown in the header.
        iv_thumbNail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myApplication.setThisScreen(false);
                Intent i = new Intent(MainActivity.this, hidenFileActivity.class)
                        .putExtra("fileId", 1)
                        .putExtra("foldername", "Main Album");
                startActivityForResult(i, 1234);
            }
        });
    }

    private void camera() {
        // Uses request code 1234, so returning from the camera screen reloads the header and grid.
        Intent i=new Intent(this,fromCameraActivity.class).putExtra("flag",true);
        startActivityForResult(i,1234);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RateMeDialogTimer.onStart(this);
        // Common.rate runs only when the rate-me timer, called with 1 and 2, reports that the
        // dialog is due.
        if (RateMeDialogTimer.shouldShowRateDialog(MainActivity.this ,1,2) ) {
            Common.rate(this);
        }
    }

    private void initviews() {
        Common.setStatusBarGradiant(this);
        View mainview=findViewById(R.id.ly_main);
        View firstView=mainview.findViewById(R.id.ly_first);
        iv_thumbNail = firstView.findViewById(R.id.imageview1);
        iv_more = firstView.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        tv_folder = firstView.findViewById(R.id.folderNameDisplay);
        tv_fileCount = firstView.findViewById(R.id.tv_fileCount);
        imageGrid = mainview.findViewById(R.id.imageGrid);
        dimView=findViewById(R.id.dimview);
        dimView.setOnClickListener(this);

        dbCommunicator = new DBCommunicator(this);
        fab = findViewById(R.id.fab);
        fab_cam = findViewById(R.id.fab_camera);
        fab_galery = findViewById(R.id.gallery);
        fab.setOnClickListener(this);
        fab_galery.setOnClickListener(this);
        fab_folder = findViewById(R.id.folder);
        fab_folder.setOnClickListener(this);
        fab_cam.setOnClickListener(this);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        View headerview=navigationView.getHeaderView(0);
         tv_totalFiles= headerview.findViewById(R.id.textView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The stock drawer icon is turned off and replaced by a custom one, so the drawer must be
        // opened by hand in the navigation click listener below.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.bars);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        navigationView.setNavigationItemSelectedListener(this);
        // Must stay after the DBCommunicator is built, since the database comes from its helper.
        db=dbCommunicator.dbhelper.getReadableDatabase();


    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes the drawer first, then the floating menu, and only when neither is open asks
        // before finishing the activity.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }else if(fabopen){
            closemenu();
        }else {

            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setMessage("Do you want to exit ?");
            builder.setNegativeButton("No",null);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.this.finish();
                }
            });
            builder.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_rate:
                Common.rate(this);
                break;
            case R.id.action_share:
                Common.share(this);
                break;
        }
        // Rate and share are handled here, but every item still passes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected( MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.nav_settings:
                startActivity(new Intent(this,PreferenceActivity.class));
                break;
            case R.id.nav_share:
                Common.share(this);
                break;
            case R.id.nav_rate:
                Common.rate(this);
                break;
            case R.id.nav_more:
                // Opens the developer's store page through ACTION_VIEW in whatever app handles the
                // link.
                String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
        }
        // Each drawer item closes the drawer, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1234 triggers a reload, and resultCode is not checked, so a cancelled
        // child screen still refreshes both views.
        if(requestCode==1234 ){
            SetFirstData();
            loadHiddenFilesFromDB();
        }
    }

    /**
     * pos is the item's index in foldrlist, passed on to delete or rename.
     */
    public void showPopup(View v, final int pos) {
        ContextThemeWrapper wrapper=new ContextThemeWrapper(this,R.style.popup);
        PopupMenu popup = new PopupMenu(wrapper, v);
        popup.inflate(R.menu.folder_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        delete(pos);
                        break;
                    case R.id.action_rename:
                        rename(pos);
                        break;

                }
                return false;
            }
        });
        popup.show();
    }

    private void delete(final int pos) {
        // The folder is captured when the dialog opens, so confirming deletes that folder's id
        // even if the list changes meanwhile.
        final folderBeen b=foldrlist.get(pos);
        String message="You are selected "+b.getFolderName()+"\nDo you want to Delete?";
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Delete File");
        builder1.setMessage(message);
        builder1.setNegativeButton("Cancel",null);
        builder1.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ProgressDialog pd=new ProgressDialog(MainActivity.this);
                pd.setMessage("Deleting");
                pd.show();
                // Removes the folder by id; the progress dialog closes and the grid reloads only
                // when deleteFilesAndFolder returns true.
                if(dbCommunicator.deleteFilesAndFolder(b.getFolderId())){
                    pd.dismiss();
                    loadHiddenFilesFromDB();
                }
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    private void rename(int pos) {
        final folderBeen b=foldrlist.get(pos);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

        final EditText et_text=new EditText(getApplicationContext());
        LinearLayout ll=new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20,10,20,10);
        et_text.setLayoutParams(lp);
        // Caps typed names at 20 characters, the same limit createFolder uses.
        et_text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        et_text.setTextColor(Color.BLACK);
        et_text.setText(b.getFolderName());
        // Prefills the current name and puts the cursor at its end.
        et_text.setSelection(et_text.getText().length());
        ll.addView(et_text);
        builder1.setView(ll);
        builder1.setMessage("Folder Name");


        builder1.setPositiveButton("save"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The blank check trims, but the existence check and the update use the
                        // raw text, so "  " is rejected while " a" is stored with its leading
                        // space.
                        if(!et_text.getText().toString().trim().equals("")) {
                            if(!dbCommunicator.checkExist(et_text.getText().toString())){
                                if(dbCommunicator.updateFolderName(et_text.getText().toString(),b.getFolderId())){
                                    dialogInterface.dismiss();
                                    loadHiddenFilesFromDB();
                                }else {
                                    Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                Toast.makeText(getApplicationContext(), "Folder already exists, please give another name", Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(getApplicationContext(),"Folder name cannot be blank",Toast.LENGTH_LONG).show();
                        }
                    }
                });
        builder1.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    @Override
    public void onItemClick(int clickedItemIndex, View view) {
        // The adapter reports the tapped child view, so its id picks the action: the more icon
        // opens the folder popup, the thumbnail opens the folder.
        switch (view.getId()){
            case R.id.iv_more:
                showPopup(view,clickedItemIndex);
                break;
            case R.id.imageview1:
                folderBeen b=foldrlist.get(clickedItemIndex);
                // Passes the folder's database id and name; request code 1234 makes the return
                // reload the grid.
                startActivityForResult(new Intent(this,hidenFileActivity.class).putExtra("fileId",b.getFolderId()).putExtra("foldername",b.getFolderName()), 1234);
                break;
        }
    }
    private void loadHiddenFilesFromDB() {
        foldrlist.clear();
        try{
            // Folders come newest id first, which puts folder 1, the main album, last.
            Cursor c=db.rawQuery("select * from folder order by id desc",null);
            if(c.getCount()>0){
                c.moveToFirst();
                do{
                    int fileCount=0;
                    // The string "null" marks a folder without files when no thumbnail name
                    // exists.
                    String imgName="null";
                    // One query per folder gives its file count and, from column 0 of the first
                    // row, the name of its thumbnail file.
                    Cursor files=db.rawQuery("select * from lockedfiles where folderId="+c.getInt(0),null);
                    if(files.getCount()>0){
                        files.moveToFirst();
                        fileCount=files.getCount();
                        imgName=files.getString(0);
                    }
                    files.close();
                    // Column 1 of folder is the name and column 0 the id; for ids 3, 2 and 1 the
                    // list becomes [3, 2, 1] before the main album is dropped, leaving [3, 2].
                    foldrlist.add(new folderBeen(c.getString(1),imgName,fileCount,c.getInt(0)));
                }while (c.moveToNext());
            }
            c.close();

            // the last entry (lowest id) is the main album, which is shown separately
            foldrlist.remove(foldrlist.size()-1);
            updateGridView();
        }
        catch (Exception e){
            // Any failure during the load is shown as the header title text in place of the album
            // name.
            tv_folder.setText(e.getLocalizedMessage());
        }

    }

    private void updateGridView() {
        // A new adapter is built on every reload over the shared foldrlist, with this activity as
        // its click listener.
        adapter=new hiddenFolder_adapter(this,foldrlist, this);
        imageGrid.setAdapter(adapter);
        // The drawer header total counts every row in lockedfiles, main album included.
        Cursor c=db.rawQuery("select * from lockedfiles ",null);
        tv_totalFiles.setText("Images - "+c.getCount());
        c.close();

    }

    /**
     * Reverses showMenu: the main button rotates back to 90 degrees and the three buttons return
     * to offset 0. The dim overlay is hidden at once, without waiting for its fade.
     */
    private void closemenu(){
        fabopen = false;

        fab.animate().rotation(90f);

        fab_galery.animate().translationY(0);

        fab_folder.animate().translationY(0);

        fab_cam.animate().translationY(0);

        dimView.animate().alpha(0f).start();
        dimView.setVisibility(View.GONE);


    }
    private void showMenu() {
        dimView.setVisibility(View.VISIBLE);
        // The overlay is made visible before fading to 0.8 alpha so the fade can be seen; tapping
        // it closes the menu.
        dimView.animate().alpha(.8f).setDuration(160).start();

        // Rotates the main button from its closed 90 degrees to 135, which closemenu undoes.
        fab.animate().rotation(45f+90f);
        fabopen = true;
        // Negative offsets lift the three buttons upward into a stack at 55, 105 and 155 dimension
        // steps.
        fab_galery.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fab_folder.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
        fab_cam.animate().translationY(-getResources().getDimension(R.dimen.standard_155));

    }

    public void memoryCardClick( View v){
        // Opens the gallery picker with id 1 and request code 1234, so the header and grid reload
        // on return.
        startActivityForResult(new Intent(this,galleryFolderActivity.class).putExtra("id",1),1234);
    }
    private void createFolder() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        final EditText et_text=new EditText(getApplicationContext());
        LinearLayout ll=new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20,10,20,10);
        et_text.setLayoutParams(lp);
        et_text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        et_text.setTextColor(Color.BLACK);

        ll.addView(et_text);
        builder1.setView(ll);
        builder1.setMessage("Folder Name");
        // Not cancelable, so only save or Not Now close the dialog, and save closes it only after
        // a successful insert.
        builder1.setCancelable(false);

        builder1.setPositiveButton("save"
                , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(!et_text.getText().toString().trim().equals("")) {
                    if(!dbCommunicator.checkExist(et_text.getText().toString())){
                        // Only the name column is written to folder; the list reloads to show the
                        // new row.
                        ContentValues cv=new ContentValues();
                        cv.put("name",et_text.getText().toString());

                        if(dbCommunicator.insertvalues(cv,"folder")){
                            dialogInterface.dismiss();
                            loadHiddenFilesFromDB();
                        }else {
                            Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Folder already exists, please give another name", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"Folder name cannot be blank",Toast.LENGTH_LONG).show();
                }
            }
        });
        builder1.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onClick(View view) {
        // Each action from the expanded menu also collapses it, while the main button toggles
        // between open and closed.
        switch (view.getId()){
            case R.id.fab:
                if(fabopen){
                    closemenu();
                }else{
                    showMenu();
                }
                break;
            case R.id.folder:
                // The dialog is shown before the menu collapses, and the collapse runs under it.
                createFolder();
                closemenu();
                break;
            case R.id.dimview:
                closemenu();
                break;
            case R.id.gallery:
                memoryCardClick(view);
                closemenu();
                break;
            case R.id.fab_camera:
                camera();
                closemenu();
                break;

            default:
                break;
        }
    }


    /**
     * Runs the initial folder load on the main thread once the screen is up: the load fills the
     * folder list and the grid, which only the main thread may touch.
     */
    class loading_task extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            // No background work is done; the task serves only to run onPostExecute, and with it
            // the folder load, on the main thread.
            return null;
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected void onPostExecute( Void aVoid) {
            super.onPostExecute(aVoid);
            // This first load fills foldrlist and the grid; later loads come from onActivityResult
            // and the folder dialogs.
            loadHiddenFilesFromDB();
        }
    }
}
