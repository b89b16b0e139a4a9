/*
 * Keeps one SQLite database named "filelock" with three tables: lockedfiles (file records, each
 * tied to a folder through folderId), logininfo (password and related fields) and folder (id and
 * name). Each method gets a readable or writable handle from the shared DBhelper, runs one query
 * or change, and closes any cursor it opened. Folder ids returned by getCameraId and getLastId are
 * the values that move and deleteFilesAndFolder match against lockedfiles.folderId. Login data
 * lives at row id 1, which updateLoginInfo alone touches, so that row must first be inserted
 * through insertvalues.
 */
package com.obvenex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCommunicator {
    public DBhelper dbhelper;

    /**
     * Creates all three tables the first time the database is opened; because onUpgrade is empty,
     * raising the version number adds no tables or columns on devices that already have version 1.
     */
    public class DBhelper extends SQLiteOpenHelper {
        public DBhelper(Context context) {
            super(context, "filelock", null, 1);
        }
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("create table if not exists lockedfiles(fileid text, filepath text, filename text, thumbnailpath text," +
    				"folderId Integer," +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT);");
            // Column order matters here: getPasswordFromDB reads column 0 of logininfo, which is
            // password.
            sqLiteDatabase.execSQL("create table if not exists logininfo(password text, datetxt text ," +
                    "recover text,"+
                    "id INTEGER PRIMARY KEY AUTOINCREMENT);");
            sqLiteDatabase.execSQL("create table if not exists folder(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                     " name text);");
        }
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        }
    }
    public DBCommunicator(Context context) {
        dbhelper = new DBhelper(context);
    }

    /**
     * Returns the id of the first row whose name is exactly 'Camera' (case-sensitive, unlike
     * checkExist), or 0 when none exists; AUTOINCREMENT ids start at 1, so 0 cannot be a real id.
     * The table name is pasted into the SQL, so it must name a table with id and name columns,
     * such as "folder".
     */
    public int getCameraId(String table){
        String query = "SELECT id from "+table+" where name='Camera'";
        SQLiteDatabase db1 = dbhelper.getReadableDatabase();
        Cursor cursor1 = db1.rawQuery(query, null);
            if (cursor1 != null && cursor1.moveToFirst()) {
                int idd = cursor1.getInt(0);
                cursor1.close();
                return idd;
            }
        cursor1.close();
        return 0;
    }

    /**
     * The NOCASE collation makes "camera" match a stored "Camera", so this reports true for any
     * case variant of an existing folder name.
     */
    public boolean checkExist(String name){
        String query = "SELECT id from folder  where name=? COLLATE NOCASE ";
        SQLiteDatabase db1 = dbhelper.getReadableDatabase();
        Cursor cursor1 = db1.rawQuery(query, new String[]{String.valueOf(name)});
        if (cursor1 != null && cursor1.moveToFirst()) {
            cursor1.close();
            return true;
        }
        cursor1.close();
        return false;
    }

    /**
     * Reassigns every lockedfiles row with this fileid; the result is true even when no row
     * matched.
     */
    public boolean move(String id, int newFolderId) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("folderId", newFolderId);
        db.update("lockedfiles", values, "fileid=?", new String[]{String.valueOf(id)});
        return true;
    }

    public boolean updateFolderName(String folderName, int id) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", folderName);
        // The id is compared as a quoted literal, which SQLite converts to an integer for the
        // INTEGER PRIMARY KEY column, so '3' matches id 3.
        db.update("folder", values, "id=" + "'" + id + "'", null);
        return true;
    }

    /**
     * Removes the folder's file rows first and then the folder row itself; the files on disk are
     * not touched here.
     */
    public boolean deleteFilesAndFolder(int folderId) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.delete("lockedfiles", "folderId=" + "'" + folderId + "'", null);
        db.delete("folder", "id=" + folderId, null);
        return true;
    }

    /*
        **** LoginInfo Table Start ****
         */
    public boolean updateLoginInfo(ContentValues values) {
        // Changes only the row with id 1; if that row was never inserted, nothing is updated and
        // the result is still true.
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.update("logininfo", values, "id=1", null);
        return true;
    }

    public String getPasswordFromDB() {
        String password = null;
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        try {
            // Yields null when logininfo is empty or the query throws; otherwise the first row's
            // password column.
            Cursor cursor = db.rawQuery("select * from logininfo", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                password = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }
        return password;
    }
    /*
    **** LoginInfo Table End ****
     */
    public boolean insertvalues(ContentValues values, String table) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // insert reports failure as -1 rather than throwing, so both that value and any
            // exception turn into false.
            if (db.insert(table, null, values) == -1)
                return false;
        } catch (Exception e) {
            Log.i("DB Error", e.toString());
            return false;
        }
        return true;
    }

    public int getLastId(String table){
        // Highest id in the table, which right after insertvalues is the new row's id; 0 for an
        // empty table.
        String query = "SELECT id from "+table+" order by id DESC limit 1";
        SQLiteDatabase db1 = dbhelper.getReadableDatabase();
        Cursor cursor1 = db1.rawQuery(query, null);
            if (cursor1 != null && cursor1.moveToFirst()) {
                int idd = cursor1.getInt(0);
                cursor1.close();
                return idd;
            }
        cursor1.close();
        return 0;
    }
    public void deleteTable(String table) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // A null where clause deletes every row but leaves the table in place.
            db.delete(table, null, null);
        } catch (Exception e) {
            Log.i("DB Error", e.toString());
        }
    }

    public void deleteTableRow(String table, String fileid) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // Only meaningful for tables that have a fileid column, which here is lockedfiles.
            db.delete(table, "fileid = ?", new String[]{String.valueOf(fileid)});
        } catch (Exception e) {
            Log.i("DB Error", e.toString());
        }
    }

    public void updateValues(ContentValues values, String table) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // A null where clause applies the values to every row of the table.
            db.update(table, values, null, null);
        } catch (Exception e) {
            Log.i("DB Error", e.toString());
        }
    }
}
