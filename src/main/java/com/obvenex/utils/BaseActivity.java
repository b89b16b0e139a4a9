/*
 * Common superclass of the shown screens; adds nothing to AppCompatActivity.
 */
package com.obvenex.utils;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
