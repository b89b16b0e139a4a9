/*
 * Runs a numeric keypad lock screen backed by the logininfo table. On start it checks whether a
 * password is stored. If one is, an entry of 4 to 8 digits is compared with it: a match opens
 * MainActivity, and three or more misses offer recovery through forgotActivity. If none is stored,
 * the user types a new password twice, and a match opens mailActivity with the password as an
 * extra. The typed digits live in passwordEntries, which editPwd shows after each key, and the OK
 * key is enabled only once at least four digits are entered.
 */
package com.obvenex.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvenex.R;
import com.obvenex.beans.ForgetPwdBean;
import com.obvenex.utils.BaseActivity;
import com.obvenex.utils.DBCommunicator;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {
    Button bt_1,bt_2,bt_3,bt_4,bt_5,bt_6,bt_7,bt_8,bt_9,bt_10,bt_11,bt_12;
    EditText editPwd;
    TextView txtDisplay;
    DBCommunicator dbcom;
    /**
     * passwordEntries holds the digits typed so far, password the stored value read from
     * logininfo, and password1 the first entry while a password is being created.
     */
    String passwordEntries,password,password1;
    int tagValues;
    int noOfAttempt;
    /**
     * Set once by checkInitial; it decides which branch validateLogin takes.
     */
    boolean isPasswordCreated;
    ArrayList<ForgetPwdBean>beans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // initViews must run first, because it creates dbcom, which checkInitial reads through
        // getPasswordFromDB.
        initViews();
        checkInitial();
    }


    private void checkInitial() {
        if (getPasswordFromDB()) {
            txtDisplay.setText("Enter password");
            isPasswordCreated = true;
        } else {
            txtDisplay.setText("Create Password [Length 4-8]");
            isPasswordCreated = false;
        }
    }

    /**
     * Keys are found by their tag inside ly_button. ButtonClick parses the same tag text, so each
     * key's tag must be a whole number.
     */
    private void initViews() {
        View v = findViewById(R.id.ly_button);
        bt_11 = v.findViewWithTag("11");
        bt_11.setOnClickListener(new ButtonClick());
        bt_1 = v.findViewWithTag("1");
        bt_1.setOnClickListener(new ButtonClick());
        bt_2 = v.findViewWithTag("2");
        bt_2.setOnClickListener(new ButtonClick());
        bt_3 = v.findViewWithTag("3");
        bt_3.setOnClickListener(new ButtonClick());
        bt_4 = v.findViewWithTag("4");
        bt_4.setOnClickListener(new ButtonClick());
        bt_5 = v.findViewWithTag("5");
        bt_5.setOnClickListener(new ButtonClick());
        bt_6 = v.findViewWithTag("6");
        bt_6.setOnClickListener(new ButtonClick());
        bt_7 = v.findViewWithTag("7");
        bt_7.setOnClickListener(new ButtonClick());
        bt_8 = v.findViewWithTag("8");
        bt_8.setOnClickListener(new ButtonClick());
        bt_9 = v.findViewWithTag("9");
        bt_9.setOnClickListener(new ButtonClick());
        bt_10 = v.findViewWithTag("10");
        bt_10.setOnClickListener(new ButtonClick());
        bt_12 = v.findViewWithTag("12");
        bt_12.setOnClickListener(new ButtonClick());
        editPwd = findViewById(R.id.editPwd);
        txtDisplay = findViewById(R.id.txtDisplay);
        dbcom = new DBCommunicator(this);
        passwordEntries = "";
        tagValues = 1;
        noOfAttempt = 0;
        // OK starts disabled because the entry is empty; ButtonClick enables it once more than
        // three digits are typed.
        bt_12.setEnabled(false);
        bt_12.setBackgroundResource(R.drawable.ok_pressed);
    }

    /**
     * Takes the first column of the first logininfo row as the stored password, and an empty table
     * means no password is set. Errors are logged and shown in a toast, and then count as no
     * password.
     */
    private boolean getPasswordFromDB() {
        boolean isPwdAvailable = false;
        SQLiteDatabase db = dbcom.dbhelper.getReadableDatabase();
        try {
            Cursor c = db.rawQuery("select * from logininfo", null);
            // The count is checked before moveToFirst, so getString is only read from a cursor
            // that has a row.
            if (c.getCount() > 0) {
                c.moveToFirst();
                password = c.getString(0);
                isPwdAvailable = true;
            }
            c.close();
            db.close();
        } catch (Exception e) {
            Log.i("Error", e.toString());
            Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return isPwdAvailable;
    }
    /**
     * Handles every keypad key: each click edits passwordEntries, redraws editPwd and updates the
     * enabled state of OK.
     */
    class ButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // tags 1-9 are digits, 11 is zero, 10 deletes, 12 confirms
            int tag = Integer.parseInt(view.getTag().toString());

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
                case 11: {
                    // Caps the entry at 8 digits: a ninth digit only plays the fade-in animation
                    // and returns before the display is touched.
                    if (passwordEntries.length() > 7) {
                        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                        editPwd.startAnimation(shake);
                        return;
                    }
                    // Keys tagged 1, 11 and 5, pressed in that order, build "105".
                    if (tag == 11) {
                        passwordEntries +="0";
                    } else {
                        passwordEntries += String.valueOf(tag);
                    }
                    break;
                }
                case 10: {
                    // Delete on an empty entry does nothing.
                    if (passwordEntries.length() > 0) {
                        passwordEntries = passwordEntries.substring(0, passwordEntries.length() - 1);
                    }
                    break;
                }
                case 12:{
                    // An entry of 0 to 3 digits is discarded rather than checked, and in create
                    // mode the prompt is shown again.
                    if (passwordEntries.length() <= 3) {
                        passwordEntries="";
                        editPwd.setText(passwordEntries);
                        if(!isPasswordCreated){
                            txtDisplay.setText("Create Password [Length 4-8]");
                        }
                    } else if (passwordEntries.length() > 8) {
                        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                        editPwd.startAnimation(shake);
                        return;
                    } else {
                        validateLogin();
                    }
                    break;
                }
            }
            // Runs after every branch that doesn't return, so the display and the OK state follow
            // passwordEntries: after typing 1234 OK is enabled, and after deleting back to 123 it
            // is disabled again.
            editPwd.setText(passwordEntries);
            if(passwordEntries.length() > 3){
                bt_12.setEnabled(true);
                bt_12.setBackgroundResource(R.drawable.ok_button);
            }
            else{
                bt_12.setEnabled(false);
                bt_12.setBackgroundResource(R.drawable.ok_pressed);
            }
        }
    }

    /**
     * Receives an entry of 4 to 8 digits. With a stored password it tests for equality. In create
     * mode the first call keeps the entry in password1 and asks again, and the second call
     * compares the new entry with it.
     */
    private void validateLogin() {
        if(isPasswordCreated){
            if(password.equals(passwordEntries)){
                startActivity(new Intent(LoginActivity.this,MainActivity.class));
                // finish removes the lock screen from the back stack, so Back from MainActivity
                // doesn't return to it.
                finish();
            }
            else{
                passwordEntries="";
                editPwd.setText(passwordEntries);
                noOfAttempt++;
                txtDisplay.setText("Wrong Password");
                txtDisplay.setTextColor(Color.RED);
                // noOfAttempt is reset only in initViews, so the third miss brings the dialog and
                // every later miss brings it again.
                if(noOfAttempt>=3){
                    showWarningMessage();
                }
            }
        }
        else{
            // An empty or null password1 means this is the first of the two entries.
            if(TextUtils.isEmpty(password1)) {
                password1 = passwordEntries;
                passwordEntries="";
                editPwd.setText(passwordEntries);
                txtDisplay.setText("Re-Enter Password");
            }
            else {
                if(password1.equals(passwordEntries)){
                    // The confirmed password goes to mailActivity as the "password" extra; this
                    // screen doesn't write it to logininfo itself.
                    startActivity(new Intent(LoginActivity.this,mailActivity.class).putExtra("password",passwordEntries));
                    finish();
                }
                else {
                    Toast.makeText(LoginActivity.this,"Incorrect",Toast.LENGTH_LONG).show();
                    // A mismatch restarts creation from the first entry.
                    password1="";
                    passwordEntries="";
                    editPwd.setText(passwordEntries);
                    txtDisplay.setText("Create Password [Length 4-8]");
                }
            }
        }
    }

    /**
     * Yes opens forgotActivity without finishing this screen, so Back returns to the keypad, and
     * No just closes the dialog.
     */
    private void showWarningMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Help");
        builder.setMessage("Are you forgot your password? Do you want password recovery?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(LoginActivity.this,forgotActivity.class));
            }
        });
        builder.setNegativeButton("No", null);
        builder.create();
        builder.show();
    }
}
