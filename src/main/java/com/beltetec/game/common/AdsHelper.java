/*
 * Routes ad calls to ad network objects on the main thread. Callers post messages with
 * sendIntMessage or sendStringMessage. handleMessage then sets networks up from JSON, hides the
 * tracked banner, destroys every network, or finds one network by name and shows or hides an ad at
 * a position. setActivity must come first, because set-up hands its activity and listener to each
 * network.
 */
package com.beltetec.game.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Drives the ad networks named by the ads JSON. Unity calls come from its own thread, so they
 * are sent here as messages and run on the UI thread.
 */
public class AdsHelper extends Handler {

    /**
     * Receives the dismissed ad's data; each network gets this listener in init.
     */
    public interface AdsHelperListener {
        void onAdsDismissed(String data);
    }

    private Activity mActivity;
    private AdsHelperListener mListener;

    /**
     * Networks by their JSON key; an entry is added once and never removed, so a later set-up
     * reuses it.
     */
    private final HashMap<String, IAds> mAds = new HashMap<String, IAds>();
    /**
     * The network that last got message 201, whether or not its banner appeared; 202 and
     * isBannerAdShown act on it alone.
     */
    private IAds mBannerAds;

    public AdsHelper() {
        super(Looper.getMainLooper());
    }

    public void setActivity(Activity activity, AdsHelperListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * The position travels in arg1 and the network name in obj, which is where the show and hide
     * branches read them.
     */
    public void sendIntMessage(int what, String network, int position) {
        sendMessage(obtainMessage(what, position, 0, network));
    }

    public void sendStringMessage(int what, String network, String data) {
        sendMessage(obtainMessage(what, data));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100 || msg.what == 600) {
            initAds((String) msg.obj);
        } else if (msg.what == 202) {
            if (mBannerAds != null) {
                mBannerAds.hideBannerAd();
            }
        } else if (msg.what == 999999) {
            for (IAds ads : mAds.values()) {
                ads.destroy();
            }
        } else {
            IAds ads = getAds((String) msg.obj);
            // An unknown network has already been logged by getAds, so the request is dropped.
            if (ads == null) {
                return;
            }
            if (msg.what == 201) {
                ads.showBannerAd(msg.arg1);
                mBannerAds = ads;
            } else if (msg.what == 301) {
                ads.showInterstitialAd(msg.arg1);
            } else if (msg.what == 400) {
                ads.showRewardedVideoAd(msg.arg1);
            } else if (msg.what == 500) {
                ads.showNativeAd(msg.arg1);
            } else if (msg.what == 501) {
                ads.hideNativeAd(msg.arg1);
            }
        }
    }

    // Each network is created by its "class" the first time it is named, and set up every time.
    private void initAds(String json) {
        try {
            JSONObject networks = new JSONObject(json);
            Iterator<String> names = networks.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject settings = networks.getJSONObject(name);
                IAds ads = mAds.get(name);
                if (ads == null) {
                    // The class needs a public no-argument constructor; if it lacks one, its
                    // constructor fails, or it does not implement IAds, the loop ends in the
                    // catch.
                    ads = (IAds) Class.forName(settings.getString("class")).newInstance();
                    mAds.put(name, ads);
                }
                ROFLUtils.debugLog("AdsHelper.initAds..." + name);
                ads.init(mActivity, settings, mListener);
            }
        } catch (Exception e) {
            // Networks handled before the failure keep their new setup; with JSON that does not
            // parse, such as "{", nothing changes.
            ROFLUtils.errorLog("AdsHelper.initAds error..." + e);
        }
    }

    private IAds getAds(String network) {
        IAds ads = mAds.get(network);
        if (ads == null) {
            ROFLUtils.errorLog("AdsHelper: network is not set up..." + network);
        }
        return ads;
    }

    public boolean isBannerAdShown() {
        return mBannerAds != null && mBannerAds.isBannerAdShown();
    }

    public boolean isInterstitialAdReady(String network, int position) {
        IAds ads = getAds(network);
        return ads != null && ads.isInterstitialAdReady(position);
    }

    public boolean isRewardedVideoAdReady(String network, int position) {
        IAds ads = getAds(network);
        return ads != null && ads.isRewardedVideoAdReady(position);
    }
}
