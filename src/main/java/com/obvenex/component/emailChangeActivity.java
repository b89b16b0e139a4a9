/*
 * Lets the user replace the stored recovery email. onNext checks the typed address, and check
 * writes it to the recover column through updateLoginInfo. The screen closes only when the update
 * succeeds. onBack and onNext are view click handlers.
 */
package com.obvenex.component;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvenex.R;
import com.obvenex.utils.BaseActivity;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;

public class emailChangeActivity extends BaseActivity {
    EditText et_emailNew;
    DBCommunicator dbcom;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_change);
        init();

    }

    private void init() {
        dbcom = new DBCommunicator(this);
        password = getIntent().getStringExtra("password");
        et_emailNew = findViewById(R.id.et_emailNew);
    }

    public void onBack(View v) {
        finish();
    }

    public void onNext(View v) {
        // Empty text is rejected before Common.isEmailValid is called.
        if (et_emailNew.getText().length() > 0 && Common.isEmailValid(et_emailNew.getText().toString())) {
            check();
        } else {
            Toast.makeText(getApplicationContext(), "Enter valid Email ID", Toast.LENGTH_LONG).show();
        }
    }

    private void check() {
        ContentValues cv = new ContentValues();
        cv.put("recover", et_emailNew.getText().toString());
        // When the update fails, the screen stays open so the user can try again.
        if (dbcom.updateLoginInfo(cv)) {
            Toast.makeText(this, "Recovery Email changed successfully", Toast.LENGTH_LONG).show();
            finish();
        }else{
            Toast.makeText(this, "Something Wen Wrong", Toast.LENGTH_LONG).show();
        }
    }
}
