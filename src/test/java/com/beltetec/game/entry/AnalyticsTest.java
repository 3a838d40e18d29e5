/*
 * Checks that the activity's analytics calls end up as TalkingDataSDK log lines. Each line holds
 * appId/channel, the event id, the value and the parameters. Custom events without eventData send
 * nothing, and the player id is the TalkingData device id.
 */
package com.beltetec.game.entry;

import static org.junit.Assert.*;

import com.tendcloud.tenddata.TalkingDataSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final ROFLPlayerActivity mActivity = Robolectric.buildActivity(ROFLPlayerActivity.class).setup().get();

    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TalkingData");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void missionAndCustomEventsReachTalkingData() {
        mActivity.missionBegin("m1");
        // Mission events use the mission id as the event id and as the single parameter's value,
        // with value 0.0.
        assertEquals("rofl-app/local event m1 0.0 {LevelBegin=m1}", lastEvent());
        mActivity.missionComplete("m1");
        assertEquals("rofl-app/local event m1 0.0 {LevelComplete=m1}", lastEvent());
        mActivity.missionFail("m2", "{}");
        // The fail message is not among the parameters.
        assertEquals("rofl-app/local event m2 0.0 {LevelFail=m2}", lastEvent());
        mActivity.customEvent("shop", "{\"eventData\": [{\"key\": \"k\", \"value\": \"1\"},"
            + " {\"key\": \"j\", \"value\": \"2\"}, {\"key\": \"k\", \"value\": \"3\"}]}");
        // Each eventData entry becomes a key and value pair. The later k replaces the earlier one,
        // so k is 3.
        assertEquals("rofl-app/local event shop 0.0 {j=2, k=3}", lastEvent());
    }

    @Test
    public void customEventWithoutEventDataSendsNothing() {
        int sent = ShadowLog.getLogsForTag("TalkingData").size();
        mActivity.customEvent("shop", "{\"data\": []}");
        assertEquals(sent, ShadowLog.getLogsForTag("TalkingData").size());
    }

    @Test
    public void playerIdIsTalkingDataDeviceId() {
        assertNotNull(mActivity.getPlayerId());
        assertEquals(TalkingDataSDK.getDeviceId(mActivity), mActivity.getPlayerId());
    }
}
