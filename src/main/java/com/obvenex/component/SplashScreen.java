/*
 * Shows a splash layout for two seconds. On API 23 and up it then makes sure the storage and
 * camera permissions are granted before continuing. proceed creates the app folder, seeds a
 * default album when the folder table is empty, opens the login screen and finishes this activity
 * so Back does not return to it. A permission result either asks again or continues the same way.
 */
package com.obvenex.component;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.obvenex.R;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;

import java.io.File;

public class SplashScreen extends AppCompatActivity {

    /**
     * Built at field initialisation with this activity as its context.
     */
    DBCommunicator dbCommunicator = new DBCommunicator(SplashScreen.this);

    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    final int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashxml);
        Common.setStatusBarGradiant(this);

        // The handler is created in onCreate, so the delayed check runs on the main thread after
        // 2000 ms.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {

                // Below API 23 permissions are granted at install time, so startup continues
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Common.hasPermissions(SplashScreen.this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(SplashScreen.this, PERMISSIONS, PERMISSION_ALL);
                    } else {
                        proceed();
                    }
                } else {
                    proceed();
                }

            }
        }, 2000);
    }

    private void proceed() {
        // Creates Common.sysPath and any missing parent directories. An existing directory is left
        // as it is.
        new File(Common.sysPath).mkdirs();


        SQLiteDatabase db = dbCommunicator.dbhelper.getReadableDatabase();
        String query = "select * from folder";
        Cursor c = db.rawQuery(query, null);

        // Only an empty folder table gets the "Main Album" row, so later launches do not add it
        // again.
        if (c.getCount() == 0) {
            ContentValues cv = new ContentValues();
            cv.put("name", "Main Album");
            dbCommunicator.insertvalues(cv, "folder");


        }
        c.close();

        startActivity(new Intent(SplashScreen.this, LoginActivity.class));


        // Finishing after starting the login screen takes the splash off the back stack.
        finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                // ask again only while the user may still grant: a refusal for good, or a permission
                // that the platform never grants, goes on without it
                boolean askAgain = false;
                for (String permission : PERMISSIONS)
                    askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                // Once everything is granted, this also falls through to proceed.
                if (!Common.hasPermissions(this, PERMISSIONS) && askAgain) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    proceed();
                }
            }
        }

    }

}
