/*
 * Static helpers the screens share, holding no state but two constants. It provides the
 * locked-files path, the status-bar colour, a permission check and e-mail validation. It also
 * opens the store page for rating or sharing and sends the recovery mail over SMTP on its own
 * thread. rate() and share() build the same link from STORE plus the package name, which the
 * main-screen tests compare against.
 */
package com.obvenex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvenex.R;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Common {

    /**
     * The locked files' folder: a dot-folder, so that GetImageFiles, which skips hidden folders,
     * never lists them.
     */
    public static final String sysPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.vault";

    /**
     * rate() and share() append the package name to this prefix.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";

    public static void setStatusBarGradiant(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted; an empty argument list returns
            // true.
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmailValid(String email) {
        // The whole string must match, so "owner@" or "not-an-address" is rejected, as the tests
        // show.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void rate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + activity.getPackageName())));
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE + activity.getPackageName());
        // The chooser wraps the send intent; the test reads the inner intent back from
        // EXTRA_INTENT.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Mails body to the address to in the background, through the SMTP server in the smtp_*
     * strings. On failure the alert is dismissed and a toast says so.
     */
    public static void sendMessage(final AlertDialog alert, final Activity activity, final String body, final String to) {
        final Properties props = new Properties();
        props.put("mail.smtp.host", activity.getString(R.string.smtp_host));
        props.put("mail.smtp.port", activity.getString(R.string.smtp_port));
        // TLS for the mail (it holds the PIN) wherever the server offers it
        props.put("mail.smtp.starttls.enable", "true");
        // Makes JavaMail check that the server's certificate name matches the host.
        props.put("mail.smtp.ssl.checkserveridentity", "true");
        // Read on the calling thread before the worker starts, along with the props.
        final String from = activity.getString(R.string.smtp_sender);
        // A separate thread keeps the network send off the main thread. On success nothing else
        // happens, so the alert stays showing, as ForgotPinTest checks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = new MimeMessage(Session.getInstance(props));
                    message.setFrom(new InternetAddress(from));
                    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
                    message.setSubject("Password recovery");
                    message.setText(body);
                    Transport.send(message);
                } catch (MessagingException e) {
                    // Dialogs and toasts must be touched on the main thread, hence runOnUiThread
                    // from the worker.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alert.dismiss();
                            Toast.makeText(activity, "Mail could not be sent", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }
}
