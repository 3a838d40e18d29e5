/*
 * Base class for anti-addiction checks. setup must be called before authenticate: it stores the
 * activity and the enabled flag, and it loads a user id from private preferences, creating and
 * saving one on first run. Subclasses implement authenticate and call authenticateSucceed once it
 * passes. hasAuthenticated reports true whenever the check is disabled.
 */
package com.beltetec.game.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AntiAddictionHelper {

    protected Activity mActivity;

    protected boolean antiAddictionEnabled = false;

    protected boolean hasAuthenticated = false;

    protected String userId = "";

    private static final String PREF_USER_ID_KEY = "USER_ID";
    private static final String PREF_DATA_KEY = "DATA";

    public void setup(Activity activity, boolean antiAddictionEnabled) {
        mActivity = activity;
        this.antiAddictionEnabled = antiAddictionEnabled;


        SharedPreferences sharedPreferences = activity.getSharedPreferences(PREF_DATA_KEY, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString(PREF_USER_ID_KEY, "");
        if (userId.equals("")) {
            // The id is a timestamp prefix plus the current milliseconds mod 10000 offset by
            // 10000, so a time ending in ...0427 ms gives a suffix of 10427.
            userId = new SimpleDateFormat("MM_dd_HH_mm_ss_SSS_").format(new Date()) + (10000 + (System.currentTimeMillis() % 10000));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PREF_USER_ID_KEY, userId);
            // apply saves asynchronously, and later launches read this stored id instead of making
            // a new one.
            editor.apply();
        }
    }

    public abstract void authenticate();

    public boolean hasAuthenticated() {
        if (!antiAddictionEnabled) {
            return true;
        }

        return hasAuthenticated;
    }

    protected void authenticateSucceed() {
        hasAuthenticated = true;
    }
}
