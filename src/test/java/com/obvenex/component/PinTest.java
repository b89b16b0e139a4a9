/*
 * Drives LoginActivity's keypad through the Screens helpers. On a first run, it creates the PIN,
 * enters it twice, and recovers from a mismatch. It then finishes the e-mail step and checks the
 * stored logininfo row. With an existing vault, it checks that three wrong PINs lead to the
 * recovery offer and that the right PIN still opens the main screen.
 */
package com.obvenex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.obvenex.R;
import com.obvenex.utils.DBCommunicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Creating the PIN with its recovery e-mail, and logging in. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    static String display(LoginActivity login) {
        return ((TextView) login.findViewById(R.id.txtDisplay)).getText().toString();
    }

    @Test
    public void firstRunCreatesPinTwiceThenStoresItWithTheRecoveryEmail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.key(login, "1");
        Screens.key(login, "2");
        Screens.key(login, "3");
        // With three digits, OK (bt_12) stays disabled, since a PIN needs at least four.
        assertFalse("OK stays off below 4 digits", login.bt_12.isEnabled());
        Screens.key(login, "10");
        // Key "10" removes the last digit, so 1, 2, 3 becomes 12.
        assertEquals("12", ((EditText) login.findViewById(R.id.editPwd)).getText().toString());
        Screens.enterPin(login, "");
        // The field is empty after this entry, so the earlier keys do not carry over.
        assertEquals("", ((EditText) login.findViewById(R.id.editPwd)).getText().toString());

        Screens.enterPin(login, "1234");
        assertEquals("Re-Enter Password", display(login));
        Screens.enterPin(login, "1243");
        // A mismatched confirmation shows "Incorrect" and goes back to the create prompt.
        assertEquals("Incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("Create Password [Length 4-8]", display(login));
        // Five digits lie within the allowed 4 to 8.
        Screens.enterPin(login, "12340");
        Screens.enterPin(login, "12340");

        mailActivity mail = Screens.next(login, mailActivity.class);
        EditText email = mail.findViewById(R.id.et_email);
        email.setText("not-an-address");
        mail.onNext(null);
        assertEquals("Enter valid Email ID", ShadowToast.getTextOfLatestToast());
        // An invalid address starts no activity.
        assertNull(shadowOf(mail).getNextStartedActivity());

        email.setText("owner@example.org");
        mail.onNext(null);
        Screens.next(mail, MainActivity.class);
        Cursor c = new DBCommunicator(mail).dbhelper.getReadableDatabase().rawQuery("select password, recover, datetxt from logininfo", null);
        // Exactly one row, holding the PIN, the address and a non-null date text.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("12340", c.getString(0));
        assertEquals("owner@example.org", c.getString(1));
        assertFalse(c.isNull(2));
    }

    @Test
    public void rightPinOpensMainScreenAndThreeWrongOnesOfferRecovery() {
        Screens.vault("4321", "owner@example.org");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Enter password", display(login));
        for (int i = 0; i < 3; i++) {
            Screens.enterPin(login, "1111");
            // Each wrong entry shows "Wrong Password"; the third also brings up the recovery
            // offer.
            assertEquals("Wrong Password", display(login));
        }
        // Accepting the offer starts forgotActivity.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Intent recovery = shadowOf(login).getNextStartedActivity();
        assertEquals(forgotActivity.class.getName(), recovery.getComponent().getClassName());

        // The login screen is still usable and accepts the right PIN after the offer.
        Screens.enterPin(login, "4321");
        Screens.next(login, MainActivity.class);
    }
}
