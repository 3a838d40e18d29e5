package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's message bridge to the game's scripts: it logs each message
 * under the tag "Unity".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
