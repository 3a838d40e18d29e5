/*
 * Drives ROFLPlayerActivity's ad calls with the StandInAds network named test and checks what
 * appears. Banner and native ads are views in the content layout; interstitial and rewarded video
 * ads are dialogs whose Close button logs a Unity message. Ads start only after the slash is
 * removed, initAds has been called and the permission request is answered. Each call is queued, so
 * the main looper is idled before any check.
 */
package com.beltetec.game.entry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * One network with one unit id per kind, so position 0 is ready and position 1 is not.
     */
    private static final String JSON = "{\"test\": {\"class\": \"com.beltetec.game.stubs.StandInAds\", \"banner\": [\"b0\"],"
        + " \"interstitial\": [\"i0\"], \"rewardedVideo\": [\"v0\"], \"native\": [\"n0\"]}}";

    /**
     * setup runs the activity through create, start and resume, which also puts up the slash.
     */
    private final ActivityController<ROFLPlayerActivity> mController = Robolectric.buildActivity(ROFLPlayerActivity.class).setup();
    private final ROFLPlayerActivity mActivity = mController.get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PermissionsRequest lastRequest() {
        return shadowOf(mActivity).getLastRequestedPermission();
    }

    private void grant() {
        PermissionsRequest request = lastRequest();
        // A zeroed array answers every permission with PERMISSION_GRANTED, whose value is 0.
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[request.requestedPermissions.length]);
        idle();
    }

    private void startAds() {
        mActivity.removeSlash();
        mActivity.initAds(JSON);
        idle();
        grant();
    }

    private String shownAd() {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        int count = content.getChildCount();
        // After the slash is gone, the last child of the content layout is the newest ad view;
        // null means none is shown.
        return count == 0 ? null : ((TextView) content.getChildAt(count - 1)).getText().toString();
    }

    private String closeAdDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // The listener ends in a Unity message, which appears as the newest log line under the
        // Unity tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void adsStartOnceAfterSlashAndInitAdsAndThePermissionAnswer() {
        mActivity.initAds(JSON);
        idle();
        // initAds alone asks for nothing while the slash is still up.
        assertNull(lastRequest());
        mActivity.removeSlash();
        idle();
        assertArrayEquals(new String[] {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"},
            lastRequest().requestedPermissions);
        assertFalse(mActivity.isInterstitialAdReady("test", 0));
        grant();
        // Networks are set up only after the permission answer.
        assertTrue(mActivity.isInterstitialAdReady("test", 0));
        PermissionsRequest first = lastRequest();
        mActivity.initAds(JSON);
        idle();
        // A second initAds does not ask again, so the start happens once.
        assertSame(first, lastRequest());
    }

    @Test
    public void initAdsAfterTheSlashStartsAds() {
        mActivity.removeSlash();
        idle();
        assertNull(lastRequest());
        mActivity.initAds(JSON);
        idle();
        assertNotNull(lastRequest());
    }

    @Test
    public void bannerShowsAndHides() {
        startAds();
        mActivity.showBannerAd("test", 0);
        idle();
        assertEquals("b0", shownAd());
        assertTrue(mActivity.isBannerAdShown());
        assertTrue(mActivity.isBannerAdShown(0));
        mActivity.hideBannerAd();
        idle();
        assertNull(shownAd());
        assertFalse(mActivity.isBannerAdShown());
    }

    @Test
    public void interstitialAndRewardedVideoCloseToUnity() {
        startAds();
        mActivity.showInterstitialAd("test", 0);
        idle();
        // Dismissal carries the unit id, here i0, as the argument to AdsManager.OnAdsDismissed.
        assertEquals("AdsManager.OnAdsDismissed(i0)", closeAdDialog());
        assertTrue(mActivity.isRewardedVideoAdReady("test", 0));
        mActivity.showRewardedVideoAd("test", 0);
        idle();
        assertEquals("AdsManager.OnAdsDismissed(v0)", closeAdDialog());
    }

    @Test
    public void nativeShowsAndHides() {
        startAds();
        mActivity.showNativeAd("test", 0);
        idle();
        assertEquals("n0", shownAd());
        mActivity.hideNativeAd("test", 0);
        idle();
        assertNull(shownAd());
    }

    @Test
    public void refreshSetsTheNetworkUpAgain() {
        startAds();
        // refresh sets the existing network up again with a second interstitial, so position 1
        // becomes ready.
        mActivity.refresh(JSON.replace("[\"i0\"]", "[\"i0\", \"i1\"]"));
        idle();
        assertTrue(mActivity.isInterstitialAdReady("test", 1));
        // Unparseable JSON is logged and leaves the earlier settings in place.
        mActivity.refresh("{");
        idle();
        assertTrue(mActivity.isInterstitialAdReady("test", 1));
    }

    @Test
    public void destroyTakesTheAdsAway() {
        startAds();
        mActivity.showBannerAd("test", 0);
        mActivity.showNativeAd("test", 0);
        idle();
        // Tearing the activity down removes both views and clears the banner state.
        mController.pause().stop().destroy();
        idle();
        assertNull(shownAd());
        assertFalse(mActivity.isBannerAdShown());
    }

    @Test
    public void anUnknownNetworkShowsNothing() {
        startAds();
        Dialog before = ShadowDialog.getLatestDialog();
        assertFalse(mActivity.isInterstitialAdReady("other", 0));
        mActivity.showInterstitialAd("other", 0);
        mActivity.showBannerAd("other", 0);
        idle();
        // A network the JSON never named gets no dialog and no view.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shownAd());
    }
}
