/*
 * Covers the activity with a full-size logo view and schedules message 0 after length
 * milliseconds; handleMessage then removes the view and calls the callback. An earlier message 0
 * does the same. Once the view field is null, every later message 0 does nothing, so the callback
 * runs at most once.
 */
package com.beltetec.game.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows the logo over the whole activity and takes it away after its length, or earlier on
 * message 0. The callback is told once, when the slash goes away.
 */
public class ROFLSlash extends Handler {

    private final ISlashCallback mCallback;

    private ImageView mSlashView;

    public ROFLSlash(Activity activity, int length, ISlashCallback callback) {
        super(Looper.getMainLooper());
        mCallback = callback;
        mSlashView = new ImageView(activity);
        mSlashView.setImageResource(R.drawable.rofl_logo);
        mSlashView.setScaleType(ImageView.ScaleType.FIT_XY);
        // addContentView adds the logo above the existing content, so it hides the game until it
        // is removed.
        activity.addContentView(mSlashView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sendEmptyMessageDelayed(0, length);
    }

    @Override
    public void handleMessage(Message msg) {
        // The timer after an early removeSlash() finds the slash gone and does nothing.
        if (msg.what == 0 && mSlashView != null) {
            ((ViewGroup) mSlashView.getParent()).removeView(mSlashView);
            mSlashView = null;
            ROFLUtils.debugLog("slash is removed...");
            mCallback.onSlashRemoved();
        }
    }
}
