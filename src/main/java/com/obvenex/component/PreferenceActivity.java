/*
 * Settings screen that shows activity_preference and opens either the PIN-change screen or the
 * e-mail-change screen from its two click handlers. Neither handler reads its View argument, so
 * the tests call them with null.
 */
package com.obvenex.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvenex.R;
import com.obvenex.utils.BaseActivity;

public class PreferenceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
    }

    public void changePassword(View v) {
        startActivity(new Intent(this, PasswordChangeActivity.class));
    }

    public void changeEmail(View v) {
        startActivity(new Intent(this, emailChangeActivity.class));
    }
}
