/*
 * Robolectric tests of MainActivity, each run against a vault made by Screens.vault. The helpers
 * open the screen and wait for the background folder load, read a view's text, and fill and
 * confirm the latest dialog. They also fire a folder row's popup actions. Together the tests cover
 * folder names and counts, back-press order, threading of the load, recycled grid rows, folder
 * create/rename/delete, the settings screens, and the rate and share links.
 */
package com.obvenex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.obvenex.R;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen, its folders, the settings, sharing and rating. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static MainActivity open() throws InterruptedException {
        // setup() drives the activity through create, start and resume; the folder grid is filled
        // by a background load, hence the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> main.imageGrid.getAdapter() != null);
        return main;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAlbumsCountsDrawerMenuAndBack() throws Exception {
        DBCommunicator db = Screens.vault("1234", "owner@example.org");
        db.insertvalues(Screens.row("name", "Trips"), "folder");
        db.insertvalues(Screens.row("name", "Pets"), "folder");
        // Main Album is folder 1 and Trips becomes 2, so one file goes to Main Album and two to
        // Trips; Pets gets none.
        for (int folder : new int[]{1, 2, 2}) {
            // nanoTime keeps each fileid distinct within the loop.
            ContentValues cv = Screens.row("fileid", "f" + System.nanoTime());
            cv.put("folderId", folder);
            db.insertvalues(cv, "lockedfiles");
        }
        MainActivity main = open();
        assertEquals("Main Album", text(main.findViewById(R.id.ly_first), R.id.folderNameDisplay));
        // The first folder has its own ly_first row outside the grid, which is why the grid holds
        // only the two added folders.
        assertEquals("(1)", text(main.findViewById(R.id.ly_first), R.id.tv_fileCount));
        GridView grid = main.imageGrid;
        assertEquals(2, grid.getAdapter().getCount());
        View pets = grid.getAdapter().getView(0, null, grid);
        // Position 0 is Pets, the later insert, so the grid lists the newest folder first.
        assertEquals("Pets", text(pets, R.id.folderNameDisplay));
        assertEquals("(0)", text(pets, R.id.tv_fileCount));
        // Position 1 is Trips with its two files.
        assertEquals("(2)", text(grid.getAdapter().getView(1, null, grid), R.id.tv_fileCount));
        // The drawer header counts every locked file: 1 + 0 + 2 = 3.
        assertEquals("Images - 3", text(main.navigationView.getHeaderView(0), R.id.textView));

        main.findViewById(R.id.fab).performClick();
        // Opening the floating menu shows the dim overlay, and tapping the overlay closes the
        // menu.
        assertEquals(View.VISIBLE, main.dimView.getVisibility());
        main.dimView.performClick();
        assertEquals(View.GONE, main.dimView.getVisibility());

        main.drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.fab).performClick();
        // With both the drawer and the menu open, the first back closes only the drawer.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // idleFor lets the slide animation run, and computeScroll delivers its final frame so the
        // drawer reports closed.
        main.drawer.computeScroll(); // the frame that ends the drawer's slide
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(main.fabopen);
        // The second back closes the floating menu.
        main.onBackPressed();
        assertFalse(main.fabopen);
        main.onBackPressed();
        // The third back asks to confirm leaving, and confirming finishes the activity.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theFolderLoadLeavesTheScreenToTheMainThread() throws Exception {
        Screens.vault("1234", "owner@example.org");
        List<Runnable> loads = new ArrayList<>();
        // Collecting the AsyncTask's background runnable lets the test run it by hand after
        // setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Resetting the executor keeps other tests on the normal one.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // the load's thread gets its turn only once the screen is laid out
        Thread worker = new Thread(loads.get(0));
        worker.start();
        worker.join();
        // onPostExecute is posted to the main looper, which idleUntil drains.
        Screens.idleUntil(() -> main.imageGrid.getAdapter() != null);
        assertEquals("Main Album", text(main.findViewById(R.id.ly_first), R.id.folderNameDisplay));
    }

    @Test
    public void aReusedFolderRowDropsTheThumbnailOfItsLastFolder() throws Exception {
        DBCommunicator db = Screens.vault("1234", "owner@example.org");
        db.insertvalues(Screens.row("name", "Trips"), "folder");
        db.insertvalues(Screens.row("name", "Pets"), "folder");
        // fileid is also the file's name under sysPath, so the file created there below belongs to
        // Trips, folder 2.
        ContentValues locked = Screens.row("fileid", "trip.png");
        locked.put("folderId", 2);
        db.insertvalues(locked, "lockedfiles");
        VaultTest.picture(new File(Common.sysPath), "trip.png");
        GridView grid = open().imageGrid;
        // Both rows must be laid out; child 1 is Trips, since the grid lists newest first.
        Screens.idleUntil(() -> grid.getChildCount() == 2);
        View row = grid.getChildAt(1);
        ImageView thumb = row.findViewById(R.id.imageview1);
        // Glide empties the view while it loads
        Screens.idleUntil(() -> thumb.getDrawable() != null);
        Drawable trip = thumb.getDrawable();
        // the grid hands the Trips row to Pets, which has no photo
        grid.getAdapter().getView(0, row, grid);
        // Passes once the adapter has replaced or cleared the Trips drawable on the reused view.
        Screens.idleUntil(() -> thumb.getDrawable() != trip);
    }

    /** Types a folder name into the dialog that showed last and presses save. */
    static void saveName(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
    }

    static void folderMenu(MainActivity main, int position, int action) {
        // Taps the overflow icon of the folder row at position; the popup shown last is the one it
        // opened.
        main.imageGrid.getAdapter().getView(position, null, main.imageGrid).findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item for action, as a tap on that item
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
    }

    static String folderName(MainActivity main, int position) {
        return text(main.imageGrid.getAdapter().getView(position, null, main.imageGrid), R.id.folderNameDisplay);
    }

    @Test
    public void createsRenamesAndDeletesFoldersRefusingBlankAndTakenNames() throws Exception {
        DBCommunicator db = Screens.vault("1234", "owner@example.org");
        // Trips is folder 2 with one locked file, so deleting Trips must also delete that file's
        // row.
        db.insertvalues(Screens.row("name", "Trips"), "folder");
        ContentValues locked = Screens.row("fileid", "t1");
        locked.put("folderId", 2);
        db.insertvalues(locked, "lockedfiles");
        MainActivity main = open();

        main.findViewById(R.id.fab).performClick();
        main.findViewById(R.id.folder).performClick();
        // A name of spaces only counts as blank.
        saveName("   ");
        assertEquals("Folder name cannot be blank", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.folder).performClick();
        // Names are compared without case, so TRIPS clashes with Trips.
        saveName("TRIPS");
        assertEquals("Folder already exists, please give another name", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.folder).performClick();
        saveName("Beach");
        // The new folder is listed first.
        assertEquals("Beach", folderName(main, 0));

        folderMenu(main, 0, R.id.action_rename);
        // Renaming checks for clashes the same way, ignoring case.
        saveName("trips");
        assertEquals("Folder already exists, please give another name", ShadowToast.getTextOfLatestToast());
        folderMenu(main, 0, R.id.action_rename);
        saveName("Sea");
        assertEquals("Sea", folderName(main, 0));

        // Beach, now Sea, sits at 0, so position 1 is Trips; after confirming, one folder remains
        // and its locked file's row is gone.
        folderMenu(main, 1, R.id.action_delete);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, main.imageGrid.getAdapter().getCount());
        assertEquals(0, db.dbhelper.getReadableDatabase().rawQuery("select * from lockedfiles", null).getCount());
    }

    @Test
    public void settingsChangeThePinAndTheRecoveryEmail() throws Exception {
        DBCommunicator db = Screens.vault("1234", "owner@example.org");
        MainActivity main = open();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_settings));
        PreferenceActivity settings = Screens.next(main, PreferenceActivity.class);

        settings.changePassword(null);
        PasswordChangeActivity change = Screens.next(settings, PasswordChangeActivity.class);
        // A wrong current PIN is refused before a new one is asked for.
        Screens.enterPin(change, "9999");
        assertEquals("Wrong Password", change.txtDisplay.getText().toString());
        // The current PIN first, then the new PIN twice to confirm it.
        Screens.enterPin(change, "1234");
        Screens.enterPin(change, "5678");
        Screens.enterPin(change, "5678");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // A fresh login screen must accept the new PIN and open the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.enterPin(login, "5678");
        Screens.next(login, MainActivity.class);

        settings.changeEmail(null);
        emailChangeActivity email = Screens.next(settings, emailChangeActivity.class);
        // Fails the e-mail pattern, so nothing is saved.
        email.et_emailNew.setText("owner@");
        email.onNext(null);
        assertEquals("Enter valid Email ID", ShadowToast.getTextOfLatestToast());
        email.et_emailNew.setText("new@example.org");
        email.onNext(null);
        // The single logininfo row now holds the new recovery address.
        Cursor c = db.dbhelper.getReadableDatabase().rawQuery("select recover from logininfo", null);
        c.moveToFirst();
        assertEquals("new@example.org", c.getString(0));
    }

    static void assertStore(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link built from the store prefix and the package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.obvenex", intent.getDataString());
    }

    @Test
    public void sharesRatesAndPromptsForRatingOnceDue() throws Exception {
        DBCommunicator db = Screens.vault("1234", "owner@example.org");
        MainActivity main = open();
        // A first start is not yet due for the rating prompt, so opening the screen launches
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertStore(shadowOf(main).getNextStartedActivity());
        shadowOf(main).clickMenuItem(R.id.action_share);
        // Sharing goes through a chooser; the text it shares is the store link.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.obvenex", share.getStringExtra(Intent.EXTRA_TEXT));
        Menu drawer = main.navigationView.getMenu();
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_rate));
        assertStore(shadowOf(main).getNextStartedActivity());
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_more));
        // More apps opens the developer's store page rather than this app's.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));

        // installed two days ago: the second start is due for the prompt
        SharedPreferences rateMe = main.getSharedPreferences("rateme", Context.MODE_PRIVATE);
        // Two days in milliseconds: 2 × 24 × 3600 × 1000 = 172,800,000, held in a long.
        rateMe.edit().putLong("first_start", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        // The prompt opens the store page as soon as the screen opens.
        assertStore(shadowOf(open()).getNextStartedActivity());
    }
}
