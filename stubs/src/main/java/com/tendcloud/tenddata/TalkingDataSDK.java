package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * Small working replacement for the TalkingData analytics SDK, which no registry serves: it keeps
 * a device id in preferences and logs events under the tag "TalkingData" instead of sending them.
 */
public class TalkingDataSDK {

    private static final String TAG = "TalkingData";

    private static String sAppId;
    private static String sChannel;

    public static void init(Context context, String appId, String channel, String custom) {
        sAppId = appId;
        sChannel = channel;
        Log.i(TAG, "init " + appId + ", channel " + channel);
    }

    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        if (sAppId == null) {
            Log.w(TAG, "event dropped, init has not run: " + eventId);
            return;
        }
        Log.i(TAG, sAppId + "/" + sChannel + " event " + eventId + " " + value + " " + params);
    }
}
