/*
 * Contract for one ad network: init gets the activity, that network's JSON settings and the
 * dismissal listener, then AdsHelper calls show and hide on the main thread and the ready queries
 * on the caller's thread.
 */
package com.beltetec.game.common;

import android.app.Activity;

import org.json.JSONObject;

/**
 * One ad network, driven by AdsHelper. It is created by the class name that the ads JSON gives
 * and set up with that network's settings.
 */
public interface IAds {

    void init(Activity activity, JSONObject settings, AdsHelper.AdsHelperListener listener);

    void showBannerAd(int position);

    void hideBannerAd();

    boolean isBannerAdShown();

    boolean isInterstitialAdReady(int position);

    void showInterstitialAd(int position);

    boolean isRewardedVideoAdReady(int position);

    void showRewardedVideoAd(int position);

    void showNativeAd(int position);

    void hideNativeAd(int position);

    void destroy();
}
