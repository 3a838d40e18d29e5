/*
 * Checks AntiAddictionHelper.setup with the check disabled and enabled. The generated user id has
 * a fixed shape and is the same for both helpers, and only the disabled helper counts as
 * authenticated.
 */
package com.beltetec.game.common;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionHelperTest {

    private static AntiAddictionHelper setup(Activity activity, boolean enabled) {
        // An empty authenticate means the enabled helper never passes, so hasAuthenticated shows
        // only what setup itself decided.
        AntiAddictionHelper helper = new AntiAddictionHelper() {
            @Override
            public void authenticate() {
            }
        };
        helper.setup(activity, enabled);
        return helper;
    }

    @Test
    public void userIdIsMadeOnceAndADisabledCheckPasses() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AntiAddictionHelper disabled = setup(activity, false);
        AntiAddictionHelper enabled = setup(activity, true);
        assertTrue(disabled.userId.matches("\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d{3}_1\\d{4}"));
        assertEquals(disabled.userId, enabled.userId);
        assertTrue(disabled.hasAuthenticated());
        assertFalse(enabled.hasAuthenticated());
    }
}
