/*
 * Builds a vault with a PIN and a recovery address, fails the login three times and accepts the
 * recovery offer. It then checks that forgotActivity opens with the address filled in. One test
 * starts a local SMTP server and checks the mail's recipient and its PIN text. The other runs with
 * no server and checks that the alert closes and a toast reports the failure.
 */
package com.obvenex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.obvenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jakarta.mail.internet.MimeMessage;

/** The login screen's recovery offer mails the PIN to the recovery address. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPinTest {

    static forgotActivity openFromLogin() {
        Screens.vault("2468", "owner@example.org");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Three wrong PINs bring up the recovery offer, as PinTest checks.
        for (int i = 0; i < 3; i++) {
            Screens.enterPin(login, "1111");
        }
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        forgotActivity forgot = Screens.next(login, forgotActivity.class);
        assertEquals("owner@example.org", ((EditText) forgot.findViewById(R.id.et_email)).getText().toString());
        return forgot;
    }

    @Test
    public void sendMailsThePinToTheRecoveryAddress() throws Exception {
        // The app reads its server from the smtp_* strings, so this catches mail only if those
        // point at this host and port.
        GreenMail smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            openFromLogin().sendMail(null);
            // Waits up to 10 seconds for one mail, since sending runs on its own thread.
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("owner@example.org", mail.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mail).contains("your password is 2468"));
            // Success leaves the alert up, because only the failure path dismisses it.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void withNoServerTheAlertGoesAndAToastSaysSo() throws Exception {
        openFromLogin().sendMail(null);
        final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Polls the main looper until the worker's failure toast has been posted.
        Screens.idleUntil(() -> "Mail could not be sent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alert.isShowing());
    }
}
