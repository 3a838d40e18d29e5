/*
 * Lifecycle hooks: application create and terminate get a Context, activity create gets the
 * Activity, and both create hooks are also told isDebug.
 */
package com.beltetec.game.common;

import android.app.Activity;
import android.content.Context;

/**
 * Class named by the "beltetec.entry" metadata. ROFLPlayerActivity creates it by name once the
 * slash is removed and hands it the activity.
 */
public interface IEntry {

    void onApplicationCreate(Context context, boolean isDebug);

    void onApplicationTerminate(Context context);

    void onActivityCreate(Activity activity, boolean isDebug);
}
