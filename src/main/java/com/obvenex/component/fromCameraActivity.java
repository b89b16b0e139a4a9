/*
 * Takes a photo with the system camera and files it as a locked item. takePicture inserts an empty
 * MediaStore entry and asks the camera to write into it, and onActivityResult loads the image and
 * hands it to lockImage. lockImage records the file in lockedfiles, under either the Camera album
 * (created on demand) or the folderId passed in. It then moves the image into Common.sysPath under
 * its fileid, and deletes the row if the move fails. imageUri is saved across recreation so the
 * result can still find the picture.
 */
package com.obvenex.component;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvenex.R;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;
import com.obvenex.utils.FileUtils;
import com.obvenex.utils.PreferenceUtills;

import java.io.File;
import java.io.IOException;

public class fromCameraActivity extends AppCompatActivity {
    SQLiteDatabase db;
    Button bt_click;
    DBCommunicator dbCommunicator;
    /**
     * Stays 0 unless flag is false and the intent carries folderId, or lockImage resolves the
     * Camera album.
     */
    int folderId = 0;
    private Uri imageUri;
    FileUtils fileUtils;
    /**
     * When flag is true (the default if the extra is missing), the shot goes into the Camera
     * album. When it is false, the folderId extra is used.
     */
    boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_camera);
        init();
        // a screen rebuilt while the camera app is in front keeps waiting for that shot
        if (savedInstanceState == null)
            takePicture();
        else
            imageUri = savedInstanceState.getParcelable("imageUri");
        // isQuit is set false here while the camera runs, and set back to true as soon as
        // onActivityResult runs.
        PreferenceUtills.getInstance(this).setIsQuit(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would lose the target Uri and could not read the
        // photo.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private void init() {
        dbCommunicator = new DBCommunicator(this);
        db = dbCommunicator.dbhelper.getReadableDatabase();
        flag = getIntent().getBooleanExtra("flag", true);
        if (flag == false)
            folderId = getIntent().getIntExtra("folderId", 0);
        fileUtils=new FileUtils();

    }

    private void takePicture() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // Inserting first gives the camera a content Uri to write the full-size image to. Request
        // code 2 ties the result to onActivityResult.
        imageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PreferenceUtills.getInstance(this).setIsQuit(true);
        // A cancelled shot or any other request code just closes the screen.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Bitmap photo = null;
            try {
                photo = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), imageUri);
                lockImage(photo);

            } catch (IOException e) {

                // A failure to read the image shows an error and closes the screen before anything
                // is recorded.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                finish();
            }
        } else
            finish();
    }

    String getRealPathFromURI(Uri contentUri) {
        String res = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        // Resolves the content Uri to a file path through the MediaStore DATA column of its first
        // row.
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        res = cursor.getString(column_index);
        cursor.close();
        return res;
    }

    private void lockImage(Bitmap photo) {
        File imageFile = new File(getRealPathFromURI(imageUri));
        // The fileid is "Camera " plus the current millisecond count. It is also the new file name
        // under sysPath, so the row and the moved file share it.
        String fileId = "Camera " + System.currentTimeMillis();
        // The Camera album is looked up only when checkAndfixAlbum reports that it exists or was
        // inserted. Otherwise folderId stays as it was.
        if (flag)
            if (checkAndfixAlbum())
                folderId = dbCommunicator.getCameraId("folder");
        ContentValues cv = new ContentValues();
        cv.put("fileid", fileId);
        cv.put("filepath", imageFile.toString());
        // thumbnailpath and filename get the literal text "null", not an SQL NULL.
        cv.put("thumbnailpath", "null");
        cv.put("filename", "null");
        cv.put("folderId", folderId);

        // The row is written before the move so that a failed move can be undone by deleting the
        // row by fileId. The screen finishes either way.
        if (dbCommunicator.insertvalues(cv, "lockedfiles")) {
            if (!fileUtils.moveFile(imageFile.toString(),Common.sysPath+"/"+fileId)) {
                dbCommunicator.deleteTableRow("lockedfiles", fileId);
                Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private boolean checkAndfixAlbum() {
        boolean insertStatus = true;
        // Matches the album by exact name. Returns true when it already exists or when the insert
        // succeeds.
        Cursor c = db.rawQuery("select * from folder where name='Camera'", null);
        if (c.getCount() < 1) {
            ContentValues cv = new ContentValues();
            cv.put("name", "Camera");
            insertStatus = dbCommunicator.insertvalues(cv, "folder");
        }
        c.close();
        return insertStatus;
    }
}
