/*
 * Stand-in for the rate-me library's launch timer, which no registry here serves: it counts the
 * app's starts and notes the time of the first, so that the rate prompt is due once the app has
 * been installed for installDays days and started launchTimes times.
 */
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public class RateMeDialogTimer {
    private static final String PREFS = "rateme";
    private static final String LAUNCHES = "launches";
    private static final String FIRST_START = "first_start";
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1);
        if (!prefs.contains(FIRST_START)) {
            editor.putLong(FIRST_START, System.currentTimeMillis());
        }
        editor.apply();
    }

    public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long installed = System.currentTimeMillis() - prefs.getLong(FIRST_START, System.currentTimeMillis());
        return installed >= installDays * DAY && prefs.getInt(LAUNCHES, 0) >= launchTimes;
    }
}
