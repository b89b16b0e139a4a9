/*
 * Holds a static process-wide flag, true at start, that callers set and read.
 */
package com.obvenex.utils;

import android.app.Application;

public class myApplication extends Application {

    static boolean thisScreen = true;

    public static void setThisScreen(boolean value) {
        thisScreen = value;
    }

    public static boolean isThisScreen() {

        return thisScreen;
    }

}
