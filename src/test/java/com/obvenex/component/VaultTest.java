/*
 * Robolectric tests for locking photos into the hidden folder at Common.sysPath and tracking them
 * in the lockedfiles table. Each test starts from a vault with PIN 1234 and the folders "Main
 * Album" then "Other", which the tests count as folderId 1 and 2. Pictures are copies of a
 * drawable PNG placed under a fake external storage. The gallery picker and the camera screen lock
 * new photos. The folder screen opens the viewer, moves photos between folders and unhides them.
 * MediaProvider stands in for the media store, so the camera screen can read back the shot a
 * capture produced.
 */
package com.obvenex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.obvenex.R;
import com.obvenex.beans.AllImageListBean;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;
import com.obvenex.utils.GetImageFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The folder screen and viewer, locking from the gallery and from the camera. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /**
     * A real PNG, so every copied "picture" holds valid image bytes whatever name or extension it
     * gets.
     */
    static final File PICTURE = new File("src/main/res/drawable/icon_long.png");
    File storage;
    DBCommunicator db;

    @Before
    public void setUp() {
        // the phone's storage is the folder that holds the hidden one
        storage = new File(Common.sysPath).getParentFile();
        // External storage is the parent of the hidden folder, so gallery scans walk both the
        // hidden folder and the test's picture folders.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        new File(Common.sysPath).mkdirs();
        db = Screens.vault("1234", "owner@example.org");
        db.insertvalues(Screens.row("name", "Other"), "folder");
    }

    static File picture(File dir, String name) throws IOException {
        dir.mkdirs();
        // REPLACE_EXISTING lets a test write over a file copied earlier under the same name.
        return Files.copy(PICTURE.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING).toFile();
    }

    static int count(DBCommunicator db, String column, Object value) {
        // Only the value is bound as a query argument, as a string. The column name is pasted into
        // the SQL.
        return db.dbhelper.getReadableDatabase().rawQuery("select * from lockedfiles where " + column + "=?", new String[]{String.valueOf(value)}).getCount();
    }

    @Test
    public void locksPickedGalleryImagesIntoTheFolderAndOutOfTheScan() throws Exception {
        // Trip gets a.jpg, b.PNG and notes.txt. Only the two images count, so the extension test
        // ignores case and skips text files.
        File trip = new File(storage, "Trip");
        File a = picture(trip, "a.jpg");
        File b = picture(trip, "b.PNG");
        picture(trip, "notes.txt");
        MainActivity main = MainScreenTest.open();
        main.findViewById(R.id.gallery).performClick();
        galleryFolderActivity picker = Screens.next(main, galleryFolderActivity.class);
        // The picker fills its grid from background work, so the main looper is run until an
        // adapter is set.
        Screens.idleUntil(() -> picker.imageGrid.getAdapter() != null);
        int position = -1;
        for (AllImageListBean folder : picker.folders) {
            assertFalse(folder.getThumbNail().startsWith(Common.sysPath));
            if (folder.getFoldername().equals("Trip")) {
                position = picker.folders.indexOf(folder);
                assertEquals(2, folder.getFileCount());
            }
        }
        // The first tap opens the Trip folder by its index. The next two taps select its two
        // images before lock(null) locks them.
        picker.imageGrid.performItemClick(null, position, 0);
        picker.imageGrid.performItemClick(null, 0, 0);
        picker.imageGrid.performItemClick(null, 1, 0);
        picker.lock(null);

        assertTrue(picker.isFinishing());
        // Both rows land in folderId 1, and the originals are gone. Each fileid names a file
        // inside the hidden folder.
        assertEquals(2, count(db, "folderId", 1));
        assertFalse(a.exists() || b.exists());
        Cursor c = db.dbhelper.getReadableDatabase().rawQuery("select fileid from lockedfiles", null);
        while (c.moveToNext()) {
            assertTrue(new File(Common.sysPath, c.getString(0)).exists());
        }
        for (String folder : new GetImageFiles().getAllFolders()) {
            // After locking, Trip is empty and must not be listed, and neither may the hidden
            // folder.
            assertFalse(folder, folder.startsWith(Common.sysPath) || folder.equals(trip.getPath()));
        }
    }

    @Test
    public void galleryScanFilesEachPhotoUnderItsOwnFolder() throws Exception {
        File dcim = new File(storage, "DCIM");
        File shot1 = picture(dcim, "shot1.jpg");
        File shot2 = picture(dcim, "shot2.jpg");
        File s1 = picture(new File(dcim, "Screens"), "s1.png");
        GetImageFiles scan = new GetImageFiles();
        // a listing that puts a photo after the subfolder, whatever order the file system gives
        scan.getAllFiles(new File(dcim.getPath()) {
            @Override
            public File[] listFiles() {
                return new File[]{shot1, s1.getParentFile(), shot2};
            }
        });
        assertEquals(2, scan.getFileList().size());
        assertEquals(2, scan.filecount(0));
        // shot2 comes after the subfolder, yet it is filed as the second entry of DCIM's list and
        // not under Screens.
        assertEquals(shot2.getPath(), scan.getFileList().get(0).get(1).getFilepath());
        assertEquals(1, scan.filecount(1));
        assertEquals(s1.getPath(), scan.thumbNail(1));
    }

    /**
     * Leaves the state a finished lock would: a copy named fileid in the hidden folder, and a row
     * with the original path in folderId 1.
     */
    static void lockFile(DBCommunicator db, String fileid, File original) throws IOException {
        picture(new File(Common.sysPath), fileid);
        ContentValues cv = Screens.row("fileid", fileid);
        cv.put("filepath", original.getPath());
        cv.put("folderId", 1);
        db.insertvalues(cv, "lockedfiles");
    }

    @Test
    public void folderScreenViewsMovesAndUnhidesItsPhotos() throws Exception {
        File home = new File(storage, "Home/c.jpg");
        // Only the Home directory is created, so c.jpg has somewhere to go back to.
        home.getParentFile().mkdirs();
        lockFile(db, "locked-c", home);
        lockFile(db, "locked-d", new File(storage, "Home/d.jpg"));
        MainActivity main = MainScreenTest.open();
        main.iv_thumbNail.performClick();
        hidenFileActivity folder = Screens.next(main, hidenFileActivity.class);
        // Index 1 is opened, so the viewer pages over both photos and starts on page 1.
        assertEquals(2, folder.imageGrid.getAdapter().getCount());

        folder.imageGrid.performItemClick(null, 1, 0);
        ImageViewerActivity viewer = Screens.next(folder, ImageViewerActivity.class);
        assertEquals(2, viewer.pager.getAdapter().getCount());
        assertEquals(1, viewer.pager.getCurrentItem());
        viewer.pager.setCurrentItem(0);
        assertEquals(0, viewer.pager.getCurrentItem());

        // with a selection, taps select and unselect instead of opening the viewer
        folder.onItemLongClick(folder.imageGrid, null, 1, 0);
        folder.imageGrid.performItemClick(null, 0, 0);
        folder.imageGrid.performItemClick(null, 0, 0);
        assertNull(shadowOf(folder).getNextStartedActivity());
        folder.move(null);
        // The first dialog item moves the selected photo into folderId 2, which leaves one photo
        // in this folder's grid.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, count(db, "folderId", 2));
        assertEquals(1, folder.imageGrid.getAdapter().getCount());

        folder.onItemLongClick(folder.imageGrid, null, 0, 0);
        // Unhiding the one remaining photo, locked-c, restores Home/c.jpg, deletes the hidden copy
        // and drops its row.
        folder.unhide(null);
        assertTrue(home.exists());
        assertFalse(new File(Common.sysPath, "locked-c").exists());
        assertEquals(0, count(db, "fileid", "locked-c"));
        assertEquals(0, folder.imageGrid.getAdapter().getCount());
    }

    @Test
    public void unhideKeepsAPhotoThatCantGoBack() throws Exception {
        // The Gone directory is never created, so putting e.jpg back fails. The toast shows, and
        // the row and grid entry stay.
        lockFile(db, "locked-e", new File(storage, "Gone/e.jpg"));
        // Built with no extras, the screen still lists the one photo locked in folderId 1.
        hidenFileActivity folder = Robolectric.buildActivity(hidenFileActivity.class).setup().get();
        folder.onItemLongClick(folder.imageGrid, null, 0, 0);
        folder.unhide(null);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(db, "fileid", "locked-e"));
        assertEquals(1, folder.imageGrid.getAdapter().getCount());
    }

    /** The device's media store: the camera app writes its shot to the file behind the uri. */
    public static class MediaProvider extends ContentProvider {
        static File shot;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{shot.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(shot, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the camera screen that from opened, takes a picture and answers the capture. */
    File snap(Activity from, String name) throws IOException {
        // The camera screen must already have launched an ACTION_IMAGE_CAPTURE for a result. The
        // result carries no data, so the shot is read back through MediaProvider.
        fromCameraActivity camera = Screens.next(from, fromCameraActivity.class);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        MediaProvider.shot = picture(new File(storage, "DCIM"), name);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        return MediaProvider.shot;
    }

    @Test
    public void cameraLocksIntoCameraFolderFromMainAndIntoTheOpenFolder() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MainActivity main = MainScreenTest.open();
        main.findViewById(R.id.fab_camera).performClick();
        // From the main screen, the shot leaves DCIM and gets one row in the folder getCameraId
        // returns.
        assertFalse(snap(main, "one.jpg").exists());
        assertEquals(1, count(db, "folderId", db.getCameraId("folder")));

        hidenFileActivity folder = Robolectric.buildActivity(hidenFileActivity.class,
                new Intent().putExtra("fileId", 2).putExtra("foldername", "Other")).setup().get();
        folder.camera(null);
        // The folder's own request is kept so the camera screen's finish can be answered back to
        // it after snap.
        Intent started = shadowOf(folder).peekNextStartedActivityForResult().intent;
        snap(folder, "two.jpg");
        shadowOf(folder).receiveResult(started, Activity.RESULT_OK, null);
        // The answered result refreshes the grid, which shows the new shot filed under folderId 2,
        // the folder the screen was opened for.
        assertEquals(1, folder.imageGrid.getAdapter().getCount());
        assertEquals(1, count(db, "folderId", 2));
    }

    @Test
    public void cameraRebuiltWhileTheCameraAppIsInFrontStillTakesItsShotOrSaysItFailed() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // flag false with folderId 2 asks for the shot to be locked into "Other".
        ActivityController<fromCameraActivity> camera = Robolectric.buildActivity(fromCameraActivity.class,
                new Intent().putExtra("flag", false).putExtra("folderId", 2)).setup();
        Intent capture = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        camera.recreate();
        // After recreation no second capture starts, so the pending capture survives the rebuild.
        assertNull(shadowOf(camera.get()).getNextStartedActivityForResult());

        // the hidden folder is gone, so the shot can't be moved into it
        File hidden = new File(Common.sysPath), aside = new File(storage, "aside");
        assertTrue(hidden.renameTo(aside));
        MediaProvider.shot = picture(new File(storage, "DCIM"), "three.jpg");
        shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, null);
        // The hidden folder is put back only after the result is handled, so the move fails while
        // the folder is missing.
        aside.renameTo(hidden);
        assertTrue(camera.get().isFinishing());
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(db, "folderId", 2));
        // The failed move keeps the shot in DCIM and writes no row.
        assertTrue(MediaProvider.shot.exists());
    }
}
