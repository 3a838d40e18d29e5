/*
 * Mission begin, complete and fail, custom events and a player id; AnalyticsTest shows the player
 * id matching TalkingData's device id.
 */
package com.beltetec.game.common;

/**
 * Analytics backend that ROFLPlayerActivity forwards Unity's mission and custom events to.
 */
public interface IAnalytics {

    void onMissionBegin(String missionId);

    void onMissionComplete(String missionId);

    void onMissionFail(String missionId, String message);

    void onCustomEvent(String eventId, String message);

    String getPlayerId();
}
