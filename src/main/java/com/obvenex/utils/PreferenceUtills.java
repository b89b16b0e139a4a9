/*
 * Process-wide singleton over the private SharedPreferences file "pref", holding a single boolean
 * under "Quit".
 */
package com.obvenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtills {

	private static final String NAME = "pref";

	private String KEY_Quit = "Quit";

	private static PreferenceUtills mPrefUtils;

	private SharedPreferences mSharedPref;

	private PreferenceUtills(Context context) {

		mSharedPref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);

	}

	/**
	 * The Context from the first call builds the instance; later Contexts are ignored.
	 */
	public static PreferenceUtills getInstance(Context context) {

		if (mPrefUtils == null) {
			mPrefUtils = new PreferenceUtills(context);
		}
		return mPrefUtils;
	}

	public void setIsQuit(boolean isQuit) {
		// commit writes to disk before returning.
		mSharedPref.edit().putBoolean(KEY_Quit, isQuit).commit();
	}

	public boolean isQuit() {
		// Reports true until a value has been stored.
		return mSharedPref.getBoolean(KEY_Quit, true);
	}

}
