/*
 * Last step of the first run. It takes the new PIN from the "password" extra and checks the typed
 * address against Android's e-mail pattern. If the address is valid, it stores one logininfo row
 * with the PIN, the current date as text and the recovery address, then opens the main screen and
 * finishes. An invalid address shows a toast and leaves the screen open, as PinTest checks.
 */
package com.obvenex.component;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvenex.R;
import com.obvenex.utils.BaseActivity;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;

import java.util.Date;

public class mailActivity extends BaseActivity {
    EditText et_email;
    DBCommunicator dbcom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);
        et_email = findViewById(R.id.et_email);
        dbcom = new DBCommunicator(this);
    }

    public void onNext(View v) {
        if (Common.isEmailValid(et_email.getText().toString())) {
            ContentValues cv = new ContentValues();
            cv.put("password", getIntent().getStringExtra("password"));
            // Stored as Date.toString() text, not as a number.
            cv.put("datetxt", new Date().toString());
            cv.put("recover", et_email.getText().toString());
            dbcom.insertvalues(cv, "logininfo");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Enter valid Email ID", Toast.LENGTH_LONG).show();
        }
    }
}
