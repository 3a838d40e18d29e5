/*
 * Forwards mission and custom game events to TalkingData. onApplicationCreate must run before any
 * event is sent, because it stores the context that every event call uses. It also initializes the
 * SDK with the app id and channel from manifest metadata and keeps the device id as the player id.
 * Mission methods wrap the mission id in a one-entry map whose key names the stage. The string
 * form of onCustomEvent first turns a JSON message into key/value pairs.
 */
package com.beltetec.game.analytics.td;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.beltetec.game.common.IAnalytics;
import com.beltetec.game.common.IEntry;
import com.beltetec.game.common.ROFLUtils;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Analytics backend that sends mission and custom events to TalkingData. ROFLPlayerActivity
 * creates it by class name from the "beltetec.analytics-class" metadata, so it keeps a public
 * no-argument constructor.
 */
public class Analytics implements IAnalytics, IEntry {

    private Context mContext;

    private String playerId = null;

    @Override
    public void onMissionBegin(String missionId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("LevelBegin", missionId);
        // The event id is the mission id itself, so begin, complete and fail for "level3" all
        // arrive as event "level3" and differ only in the map key.
        onCustomEvent(missionId, params);
    }

    @Override
    public void onMissionComplete(String missionId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("LevelComplete", missionId);
        onCustomEvent(missionId, params);
    }

    @Override
    public void onMissionFail(String missionId, String message) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("LevelFail", missionId);
        // The failure message is not sent; only the mission id reaches TalkingData.
        onCustomEvent(missionId, params);
    }

    @Override
    public void onCustomEvent(String eventId, String message) {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // Expects {"eventData":[{"key":"k","value":"v"}]}. If eventData is absent, the null
            // array fails on length() and the catch below logs it, so no event is sent.
            JSONArray dataArray = new JSONObject(message).optJSONArray("eventData");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject data = dataArray.getJSONObject(i);
                // A missing key or value becomes an empty string, and a repeated key keeps only
                // its last value.
                params.put(data.optString("key"), data.optString("value"));
            }

            onCustomEvent(eventId, params);
        } catch (Exception e) {
            ROFLUtils.errorLog("TDAnalytics.onCustomEvent error..." + e.getMessage());
        }
    }

    private void onCustomEvent(String eventId, HashMap<String, Object> params) {
        TalkingDataSDK.onEvent(mContext, eventId, 0.0, params);
    }

    @Override
    public String getPlayerId() {
        return playerId;
    }

    @Override
    public void onApplicationCreate(Context context, boolean isDebug) {
        mContext = context;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);

            // If the manifest has no metadata, this throws, the catch logs it, and playerId stays
            // null.
            String appId = info.metaData.getString("beltetec.analytics-appid");
            String channel = info.metaData.getString("beltetec.user-channel");

            TalkingDataSDK.init(context, appId, channel, "");
            // Set only after init succeeds, so getPlayerId returns null whenever setup failed.
            playerId = TalkingDataSDK.getDeviceId(context);
        } catch (Exception e) {
            ROFLUtils.errorLog("error in GDTEntry, " + e.toString());
        }
    }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void onActivityCreate(Activity activity, boolean isDebug) {

    }
}
