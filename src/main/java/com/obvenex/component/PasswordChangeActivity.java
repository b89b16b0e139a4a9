/*
 * Runs a keypad-driven password change in steps. The old password is checked against the one read
 * from the database, then the new one is entered twice and saved. Taps on the twelve tagged keypad
 * buttons all reach one listener, which edits the shared entry string. The OK key passes that
 * string to validateLogin, which either moves the step counter forward or clears the entry. From
 * the third wrong old-password try on, a dialog offers password recovery.
 */
package com.obvenex.component;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvenex.R;
import com.obvenex.utils.BaseActivity;
import com.obvenex.utils.DBCommunicator;

public class PasswordChangeActivity extends BaseActivity {

    /**
     * Keypad buttons are found by tag: tags 1 to 9 are digits, 11 types a 0, 10 deletes the last
     * digit and 12 is OK.
     */
    Button bt_1, bt_2, bt_3, bt_4, bt_5, bt_6, bt_7, bt_8, bt_9, bt_10, bt_11, bt_12;
    /**
     * indicator is the step: 1 while the old password is asked for, 2 once it has matched.
     * noOfAttempt counts wrong old-password tries.
     */
    int indicator, noOfAttempt;
    EditText editPwd;
    TextView txtDisplay;
    /**
     * passwordEntries holds the digits typed so far. password is the stored password read at
     * start. password1 keeps the first new-password entry until the second entry confirms it.
     */
    String passwordEntries, password, password1;
    DBCommunicator dbcom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_change_activity);
        initViews();
    }

    private void initViews() {
        View include = findViewById(R.id.ly_button);
        bt_11 = include.findViewWithTag("11");
        bt_11.setOnClickListener(new ButtonClick());
        bt_1 = include.findViewWithTag("1");
        bt_1.setOnClickListener(new ButtonClick());
        bt_2 = include.findViewWithTag("2");
        bt_2.setOnClickListener(new ButtonClick());
        bt_3 = include.findViewWithTag("3");
        bt_3.setOnClickListener(new ButtonClick());
        bt_4 = include.findViewWithTag("4");
        bt_4.setOnClickListener(new ButtonClick());
        bt_5 = include.findViewWithTag("5");
        bt_5.setOnClickListener(new ButtonClick());
        bt_6 = include.findViewWithTag("6");
        bt_6.setOnClickListener(new ButtonClick());
        bt_7 = include.findViewWithTag("7");
        bt_7.setOnClickListener(new ButtonClick());
        bt_8 = include.findViewWithTag("8");
        bt_8.setOnClickListener(new ButtonClick());
        bt_9 = include.findViewWithTag("9");
        bt_9.setOnClickListener(new ButtonClick());
        bt_10 = include.findViewWithTag("10");
        bt_10.setOnClickListener(new ButtonClick());
        bt_12 = include.findViewWithTag("12");
        bt_12.setOnClickListener(new ButtonClick());

        // OK starts disabled with the pressed look, because an empty entry is below the four-digit
        // minimum. onClick re-evaluates this after each tap.
        bt_12.setEnabled(false);
        bt_12.setBackgroundResource(R.drawable.ok_pressed);

        editPwd = findViewById(R.id.editPwd);
        txtDisplay = findViewById(R.id.txtDisplay);

        dbcom = new DBCommunicator(this);
        // The stored password is read once here, so validateLogin compares against the value
        // stored when the screen opened.
        password = dbcom.getPasswordFromDB();

        passwordEntries = "";

        txtDisplay.setText("Enter old-password");
        indicator = 1;
        noOfAttempt = 0;
    }

    class ButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every button shares this listener, so the tag parsed as a number decides the action.
            int tag = Integer.parseInt(v.getTag().toString());

            switch (tag) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 11:
                    // Caps the entry at eight digits. With eight already typed, the tap only fades
                    // the field in and returns before the display and the OK state are refreshed.
                    if (passwordEntries.length() > 7) {
                        Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                        editPwd.startAnimation(animShake);
                        return; // do not execute the rest code
                    }
                    // Tag 11 is the zero key, so it appends "0" rather than "11".
                    if (tag == 11) {
                        passwordEntries += "0";
                    } else {
                        passwordEntries += tag;
                    }
                    break;
                case 10:
                    // Delete drops the last digit. On an empty entry it does nothing.
                    if (passwordEntries.length() > 0) {
                        passwordEntries = passwordEntries.substring(0, passwordEntries.length() - 1);
                    }
                    break;
                case 12:
                    // An OK with three digits or fewer clears the entry. In step 2 it also puts
                    // back the length hint.
                    if (passwordEntries.length() <= 3) {
                        passwordEntries = "";
                        editPwd.setText(passwordEntries);
                        if (indicator == 2) {
                            txtDisplay.setText("Create Password [Length 4-8]");
                        }
                        break;
                    } else if (passwordEntries.length() > 8) {
                        Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                        editPwd.startAnimation(animShake);
                        return; // do not execute the rest code
                    } else {
                        validateLogin();
                    }
                    break;
            }

            // Runs after every tap that did not return early. It shows the entry and enables OK
            // only from four digits: "123" leaves it disabled, "1234" enables it.
            editPwd.setText(passwordEntries);
            if (passwordEntries.length() > 3) {
                bt_12.setEnabled(true);
                bt_12.setBackgroundResource(R.drawable.ok_button);
            } else {
                bt_12.setEnabled(false);
                bt_12.setBackgroundResource(R.drawable.ok_pressed);
            }
        }
    }

    private void validateLogin() {
        // The old password must match exactly and counts only in step 1. On a match the step
        // becomes 2, and the red error colour goes back to white.
        if (password.equals(passwordEntries) && indicator == 1) {
            txtDisplay.setTextColor(Color.WHITE);
            indicator++;
            txtDisplay.setText("Enter new-password [Length 4-8]");
            passwordEntries = "";
            editPwd.setText(passwordEntries);
        } else if (indicator == 2) {
            // password1 is null before the first pass and "" after a mismatch. TextUtils.isEmpty
            // treats both as no first entry, so a mismatch restarts the two-entry sequence.
            if (TextUtils.isEmpty(password1)) {
                password1 = passwordEntries;
                passwordEntries = "";
                editPwd.setText(passwordEntries);
                txtDisplay.setText("Re-Enter Password");
            } else if (password1.equals(passwordEntries)) {
                // Both entries matched, so only the password column is written through
                // updateLoginInfo and the screen closes.
                ContentValues cv = new ContentValues();
                cv.put("password", passwordEntries);
                dbcom.updateLoginInfo(cv);                
                Toast.makeText(this, "Password changed successfully", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, "Incorrect", Toast.LENGTH_LONG).show();
                password1 = "";
                passwordEntries = "";
                editPwd.setText(passwordEntries);
                txtDisplay.setText("Enter new-password");
            }
        } else {
            // Reached only in step 1 with a wrong entry. It clears the entry, shows the error in
            // red and counts the attempt.
            passwordEntries = "";
            editPwd.setText(passwordEntries);
            noOfAttempt++;
            txtDisplay.setText("Wrong Password");
            txtDisplay.setTextColor(Color.RED);
            // The counter is never reset, so from the third wrong try on, every further failure
            // shows the dialog again.
            if (noOfAttempt >= 3) {
                showWarningMessage();
            }
        }

    }

    /**
     * Yes opens forgotActivity on top of this screen. No only dismisses the dialog.
     */
    private void showWarningMessage() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    startActivity(new Intent(PasswordChangeActivity.this, forgotActivity.class));
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Help");
        builder.setMessage("Are you forgot your password? Do you want password recovery?");
        builder.setPositiveButton("Yes", dialogClickListener);
        builder.setNegativeButton("No", null);
        builder.create();
        builder.show();
    }
}
