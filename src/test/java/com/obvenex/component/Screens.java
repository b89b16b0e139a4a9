package com.obvenex.component;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.obvenex.R;
import com.obvenex.utils.DBCommunicator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** What the tests share: the keypad, the rows that earlier screens write, and waiting. */
class Screens {

    /** Types the digits on the keypad (0 is tag 11), then presses OK (tag 12). */
    static void enterPin(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            key(activity, c == '0' ? "11" : String.valueOf(c));
        }
        key(activity, "12");
    }

    /**
     * A tag that is not inside ly_button gives null from findViewWithTag, so the click throws a
     * NullPointerException rather than failing an assertion.
     */
    static void key(Activity activity, String tag) {
        activity.findViewById(R.id.ly_button).findViewWithTag(tag).performClick();
    }

    /** Presses a button of the dialog that showed last, as a user would. */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling runs what the click posted to the main looper, so the test sees the result of the
        // press.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The logininfo row that the first run writes, and the "Main Album" row of the start. */
    static DBCommunicator vault(String pin, String email) {
        DBCommunicator db = new DBCommunicator(RuntimeEnvironment.getApplication());
        // The album row goes in first. VaultTest expects it to be folder 1 and its own "Other" row
        // to be folder 2.
        db.insertvalues(row("name", "Main Album"), "folder");
        ContentValues login = row("password", pin);
        login.put("recover", email);
        db.insertvalues(login, "logininfo");
        return db;
    }

    static ContentValues row(String key, Object value) {
        ContentValues cv = new ContentValues();
        // Every value is stored as its string, so row("folderId", 1) stores "1".
        cv.put(key, String.valueOf(value));
        return cv;
    }

    /** Starts the screen that activity started last, as Android would. */
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // If nothing was started, the intent is null and getComponent throws before the assertion
        // can report it.
        assertTrue(String.valueOf(intent), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds: background work posts its results there. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // This allows at most 200 rounds of 25 ms, about 5 seconds. The sleep gives background
        // threads real time to finish before their posts are idled.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The condition is checked once more, so a result posted during the last sleep still
        // counts.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
