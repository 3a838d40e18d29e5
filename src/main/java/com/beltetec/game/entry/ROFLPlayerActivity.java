/*
 * Unity activity that sets up ads, analytics, a slash, permission requests and an anti-addiction
 * helper from manifest metadata, and exposes public methods that forward to them. onCreate builds
 * the AdsHelper, starts the slash and loads the analytics class. Once the slash is removed,
 * onSlashRemoved creates the entry classes and the anti-addiction helper. Ads start only after two
 * things have happened: the slash is removed and initAds(json) has supplied a config. Whichever
 * comes last posts to handler, which requests permissions and then sends the config to AdsHelper.
 * Ad calls become numbered messages to AdsHelper, and analytics calls go to mAnalytics when one
 * was loaded.
 */
package com.beltetec.game.entry;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;

import com.beltetec.game.common.AdsHelper;
import com.beltetec.game.common.AntiAddictionHelper;
import com.beltetec.game.common.IAnalytics;
import com.beltetec.game.common.IEntry;
import com.beltetec.game.common.ISlashCallback;
import com.beltetec.game.common.ROFLSlash;
import com.beltetec.game.common.ROFLUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class ROFLPlayerActivity extends UnityPlayerActivity implements AdsHelper.AdsHelperListener, ISlashCallback {

    protected static final String ROFL_ANTIADDICTION_ENABLED = "beltetec.antiaddiction-enabled";
    protected static final String ROFL_ANTIADDICTION_HELPER = "beltetec.antiaddiction-helper";
    protected static final String ROFL_REQUEST_PERMISSION = "beltetec.request-permission";
    protected static final String ROFL_SLASH_LENGTH = "beltetec.slash-length";
    protected static final int REQUEST_PERMISSIONS_CODE = 100;
    private static final String ROFL_DEBUG = "beltetec.debug";
    private int activeActivityCount = 0;

    protected AdsHelper mAdsHelper;
    protected IAnalytics mAnalytics;
    protected Handler mROFLSlash;

    protected String[] mRequestPermissions;
    protected AntiAddictionHelper mAntiAddictionHelper;

    /**
     * Stays empty until initAds or refresh sets it, and while it is empty onSlashRemoved does not
     * start ads.
     */
    protected String jsonAds = "";

    protected boolean slashRemoved = false;
    /**
     * Set before posting in both onSlashRemoved and initAds, so the handler is posted at most
     * once.
     */
    protected boolean adsInited = false;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);


        // One catch covers all setup. A failure here is logged and skips every later step, including
        // permission parsing.
        try {
            mAdsHelper = new AdsHelper();
            // The activity is passed as the listener, which is how onAdsDismissed receives
            // callbacks.
            mAdsHelper.setActivity(this, this);
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // With no slash length, onSlashRemoved runs right here, so entry classes and the
            // anti-addiction helper are set up before analytics and permissions are read below.
            showSlash(info);


            // The key is optional. Without it mAnalytics stays null, the analytics methods do
            // nothing, and getPlayerId returns null.
            String className = info.metaData.getString("beltetec.analytics-class");
            if (className != null) {
                try {
                    Class<?> analyticsClass = Class.forName(className);
                    if (analyticsClass != null) {
                        // A class that does not implement IAnalytics throws ClassCastException.
                        // That is caught by the outer catch, not the one below.
                        mAnalytics = (IAnalytics) analyticsClass.newInstance();
                        if (mAnalytics instanceof IEntry) {
                            ((IEntry) mAnalytics).onApplicationCreate(getApplicationContext(), info.metaData.getBoolean(ROFL_DEBUG, false));
                        }
                    }
                } catch (ClassNotFoundException e) {
                    // Only a missing class is handled here, and permission parsing still runs
                    // afterwards.
                    ROFLUtils.errorLog("ROFLPlayerActivity.onCreate ClassNotFoundException..." + className);
                }
            }

            String requestPermissions = info.metaData.getString(ROFL_REQUEST_PERMISSION);
            ROFLUtils.debugLog("custom permissions are " + requestPermissions);
            if (requestPermissions != null) {
                // The value is split on a literal pipe, so "A|B" becomes two permission names.
                mRequestPermissions = requestPermissions.split("\\|");
            }
        } catch (Exception e) {
            ROFLUtils.errorLog("ROFLPlayerActivity.onCreate " + e);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAdsHelper != null) {
            mAdsHelper.sendIntMessage(999999, "", 0);
        }
    }

    protected void showSlash(ApplicationInfo info) {
        // getInt gives 0 when the key is missing, and then no slash is shown and it ends at once. Any positive
        // length under 3000 is raised to 3000, so 1500 becomes 3000.
        int length = info.metaData.getInt(ROFL_SLASH_LENGTH);
        ROFLUtils.debugLog("slashLength is " + length);
        if (length > 0) {
            if (length < 3000) {
                length = 3000;
            }
            // This activity is passed as the slash's ISlashCallback, and removeSlash later sends
            // it message 0.
            mROFLSlash = new ROFLSlash(this, length, this);
        } else {
            onSlashRemoved();
        }

    }

    @Override
    public void onSlashRemoved() {
        // Set first so that a later initAds(json) still starts ads even if the setup below throws.
        slashRemoved = true;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            boolean debug = info.metaData.getBoolean(ROFL_DEBUG, false);

            // create entry classes and notify them of the activity.
            String entryActivities = info.metaData.getString("beltetec.entry");
            if (entryActivities != null) {
                // Each class is created with its no-argument constructor. A missing class skips
                // only that entry, but any other failure leaves the loop and skips the
                // anti-addiction setup through the outer catch.
                for (String className : entryActivities.split("\\|")) {
                    try {
                        Class<?> entryClass = Class.forName(className);
                        if (entryClass != null) {
                            IEntry entry = (IEntry) entryClass.newInstance();
                            entry.onActivityCreate(this, debug);
                        }
                    } catch (ClassNotFoundException e) {
                        ROFLUtils.errorLog("ROFLPlayerActivity.onCreate ClassNotFoundException..." + className);
                    }
                }
            }


            // initialize antiaddiction helper
            String antiAddictionClass = info.metaData.getString(ROFL_ANTIADDICTION_HELPER);
            if (antiAddictionClass != null) {
                boolean enabled = info.metaData.getBoolean(ROFL_ANTIADDICTION_ENABLED, false);
                // Unlike the entry loop, a missing helper class goes straight to the outer catch.
                Class<?> helperClass = Class.forName(antiAddictionClass);
                if (helperClass != null) {
                    mAntiAddictionHelper = (AntiAddictionHelper) helperClass.newInstance();
                    // setup runs before authenticate so the helper has its activity, flag and user
                    // id in place. The flag defaults to false, which makes hasAuthenticated report
                    // true.
                    mAntiAddictionHelper.setup(this, enabled);
                    mAntiAddictionHelper.authenticate();
                }
            }
        } catch (Exception e) {
            ROFLUtils.errorLog(e.getMessage());
        }

        // Ads start here only if initAds has already supplied a config; otherwise initAds starts
        // them later.
        if (jsonAds.length() > 0 && !adsInited) {
            adsInited = true;
            handler.sendEmptyMessage(0);
        }
    }

    public void removeSlash() {
        ROFLUtils.debugLog("removeSlash is called... ");
        if (mROFLSlash != null) {
            // Does nothing when no slash was created, for example when the length was 0.
            mROFLSlash.sendEmptyMessage(0);
        }
    }

    /**
     * Created with the looper of the thread that builds the activity. Any message, whatever its
     * what value, runs requestPermissions on that looper instead of on the caller's thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestPermissions();
        }
    };

    public void requestPermissions() {
        // A null or empty list skips the dialog and goes straight to ads init.
        if (mRequestPermissions != null && mRequestPermissions.length > 0) {
            ActivityCompat.requestPermissions(this, mRequestPermissions, REQUEST_PERMISSIONS_CODE);
        } else {
            initAds();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The results and request code are ignored, so ads init whether permissions were granted
        // or denied.
        initAds();
    }

    public void initAds(String json) {
        ROFLUtils.debugLog("initAds is called... " + json);
        // Always stored, but after ads have started a new value is only kept here and is not
        // resent, unlike refresh.
        jsonAds = json;

        // hold init until slash removed.
        if (slashRemoved && !adsInited) {
            adsInited = true;
            handler.sendEmptyMessage(0);
        }
    }

    private void initAds() {
        if (mAdsHelper != null) {
            // Message 100 carries the stored ads config to the helper.
            mAdsHelper.sendStringMessage(100, "", jsonAds);
        }
    }

    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();

        // A linear scan of every installed package.
        List<PackageInfo> appList = pm.getInstalledPackages(0);
        if (appList != null) {
            int listSize = appList.size();
            for (int i = 0; i < listSize; i++) {
                PackageInfo packInfo = appList.get(i);
                // Only the exact package name matches.
                if (packInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void refresh(String json) {
        ROFLUtils.debugLog("refresh is called... " + json);
        jsonAds = json;
        // Sent right away, without waiting for the slash or for adsInited.
        mAdsHelper.sendStringMessage(600, "", jsonAds);
    }

    public boolean isBannerAdShown(int position) {
        // The helper keeps one banner, so this gives what the no-argument version gives.
        return isBannerAdShown();
    }

    public void showBannerAd(String network, int position) {
        ROFLUtils.debugLog("showBannerAd is called... " + network + ", " + position);
        if (mAdsHelper != null) {
            // The network name and position travel with message 201, and hideBannerAd sends 202
            // with none.
            mAdsHelper.sendIntMessage(201, network, position);
        }
    }

    public boolean isBannerAdShown() {
        return mAdsHelper != null && mAdsHelper.isBannerAdShown();
    }

    public void hideBannerAd() {
        if (mAdsHelper != null) {
            mAdsHelper.sendIntMessage(202, "", 0);
        }
    }


    /**
     * Gives false when there is no helper, and otherwise logs the answer before returning it.
     */
    public boolean isInterstitialAdReady(String network, int position) {
        if (mAdsHelper != null) {
            boolean ready = mAdsHelper.isInterstitialAdReady(network, position);
            ROFLUtils.debugLog("isInterstitialAdReady is called... " + network + ", " + position + "," + ready);
            return ready;
        }
        return false;
    }

    public void showInterstitialAd(String network, int position) {
        ROFLUtils.debugLog("showInterstitialAd is called... " + network + ", " + position);
        if (mAdsHelper != null) {
            mAdsHelper.sendIntMessage(301, network, position);
        }
    }

    public boolean isRewardedVideoAdReady(String network, int position) {
        ROFLUtils.debugLog("isRewardedVideoAdReady is called... " + network + ", " + position);
        if (mAdsHelper != null) {
            return mAdsHelper.isRewardedVideoAdReady(network, position);
        }
        return false;
    }

    public void showRewardedVideoAd(String network, int position) {
        ROFLUtils.debugLog("showRewardedVideoAd is called... " + network + ", " + position);
        if (mAdsHelper != null) {
            mAdsHelper.sendIntMessage(400, network, position);
        }
    }

    public void showNativeAd(String network, int position) {
        ROFLUtils.debugLog("showNativeAd is called... " + network + ", " + position);
        if (mAdsHelper != null) {
            mAdsHelper.sendIntMessage(500, network, position);
        }
    }

    public void hideNativeAd(String network, int position) {
        ROFLUtils.debugLog("hideNativeAd is called... " + network + ", " + position);
        if (mAdsHelper != null) {
            mAdsHelper.sendIntMessage(501, network, position);
        }
    }

    /**
     * These three hooks do nothing in this class.
     */
    public void initProducts(String data) {

    }

    public void initGameServices() {

    }

    public void shareToWechat(String shareItem, int scene) {

    }

    public String getPlayerId() {
        if (mAnalytics != null) {
            // With the TalkingData backend this is its device id, or null if its init failed.
            return mAnalytics.getPlayerId();
        }
        return null;
    }

    public void missionBegin(String missionId) {
        if (mAnalytics != null) {
            mAnalytics.onMissionBegin(missionId);
        }
    }

    public void missionComplete(String missionId) {
        if (mAnalytics != null) {
            mAnalytics.onMissionComplete(missionId);
        }
    }

    public void missionFail(String missionId, String data) {
        if (mAnalytics != null) {
            mAnalytics.onMissionFail(missionId, data);
        }
    }

    public void customEvent(String eventId, String data) {
        if (mAnalytics != null) {
            mAnalytics.onCustomEvent(eventId, data);
        }
    }

    public boolean hasAuthenticated() {
        if (mAntiAddictionHelper == null) {
            // With no helper configured, nothing blocks play and this reports true.
            return true;
        }
        return mAntiAddictionHelper.hasAuthenticated();
    }

    public void authenticate() {
        if (mAntiAddictionHelper != null) {
            mAntiAddictionHelper.authenticate();
        }
    }

    @Override
    public void onAdsDismissed(String data) {
        // Forwards the dismissal data to the Unity object AdsManager through its OnAdsDismissed
        // method.
        UnityPlayer.UnitySendMessage("AdsManager", "OnAdsDismissed", data);
    }
}
