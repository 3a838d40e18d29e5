/*
 * Reads each ad kind's unit id at the given position from the settings arrays and shows the ad
 * with it: banner and native become a text view added over the activity's content, while
 * interstitial and rewarded video become a non-cancelable dialog whose Close button calls
 * onAdsDismissed with that id. A missing array or position shows nothing, and init must run before
 * any show or ready check.
 */
package com.beltetec.game.stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltetec.game.common.AdsHelper;
import com.beltetec.game.common.IAds;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for an ad network SDK, which is not rebuilt here. Its settings hold arrays of ad unit
 * ids, "banner", "interstitial", "rewardedVideo" and "native"; the ad at a position is ready when
 * its array has an id there. Banner and native are views with the unit id; interstitial and
 * rewarded video are dialogs whose close tells the listener.
 */
public class StandInAds implements IAds {

    private Activity mActivity;
    private JSONObject mSettings;
    private AdsHelper.AdsHelperListener mListener;

    private View mBannerView;
    private View mNativeView;

    @Override
    public void init(Activity activity, JSONObject settings, AdsHelper.AdsHelperListener listener) {
        mActivity = activity;
        mSettings = settings;
        mListener = listener;
    }

    private String unitId(String kind, int position) {
        JSONArray ids = mSettings.optJSONArray(kind);
        return ids == null ? null : ids.optString(position, null);
    }

    private View showView(String kind, int position, int gravity, int color) {
        String unitId = unitId(kind, position);
        if (unitId == null) {
            return null;
        }
        TextView view = new TextView(mActivity);
        view.setText(unitId);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(color);
        mActivity.addContentView(view, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private void removeView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void showDialog(final String unitId) {
        if (unitId == null) {
            return;
        }
        new AlertDialog.Builder(mActivity)
            .setMessage(unitId)
            .setCancelable(false)
            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onAdsDismissed(unitId);
                }
            })
            .show();
    }

    @Override
    public void showBannerAd(int position) {
        removeView(mBannerView);
        mBannerView = showView("banner", position, Gravity.BOTTOM, Color.YELLOW);
    }

    @Override
    public void hideBannerAd() {
        removeView(mBannerView);
        mBannerView = null;
    }

    @Override
    public boolean isBannerAdShown() {
        return mBannerView != null;
    }

    @Override
    public boolean isInterstitialAdReady(int position) {
        return unitId("interstitial", position) != null;
    }

    @Override
    public void showInterstitialAd(int position) {
        showDialog(unitId("interstitial", position));
    }

    @Override
    public boolean isRewardedVideoAdReady(int position) {
        return unitId("rewardedVideo", position) != null;
    }

    @Override
    public void showRewardedVideoAd(int position) {
        showDialog(unitId("rewardedVideo", position));
    }

    @Override
    public void showNativeAd(int position) {
        removeView(mNativeView);
        mNativeView = showView("native", position, Gravity.CENTER, Color.CYAN);
    }

    @Override
    public void hideNativeAd(int position) {
        removeView(mNativeView);
        mNativeView = null;
    }

    @Override
    public void destroy() {
        hideBannerAd();
        hideNativeAd(0);
    }
}
