/*
 * Writes debug and error lines to the Android log, all under the one tag ROFL.
 */
package com.beltetec.game.common;

import android.util.Log;

public class ROFLUtils {

    private static final String TAG = "ROFL";

    public static void debugLog(String message) {
        Log.d(TAG, message);
    }

    public static void errorLog(String message) {
        Log.e(TAG, message);
    }
}
