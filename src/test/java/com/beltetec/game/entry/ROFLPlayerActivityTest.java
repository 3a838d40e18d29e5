/*
 * Checks the slash timing and what follows it: the anti-addiction helper exists only once the
 * slash is gone, and its dialog's confirm authenticates the player. It also covers removal by
 * hand, a missing slash-length metadata entry, and exact package name matching.
 */
package com.beltetec.game.entry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.beltetec.game.common.AntiAddictionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ROFLPlayerActivityTest {

    private final ROFLPlayerActivity mActivity = Robolectric.buildActivity(ROFLPlayerActivity.class).setup().get();

    private int shownViews() {
        return ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildCount();
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void slashEndsAfterItsLengthThenThePlayerAuthenticates() {
        assertEquals(1, shownViews());
        // At 2900 ms the slash is still the only content view; by 3000 ms it is gone.
        idleFor(2900);
        assertEquals(1, shownViews());
        assertNull(mActivity.mAntiAddictionHelper);
        idleFor(100);
        assertEquals(0, shownViews());
        assertFalse(mActivity.hasAuthenticated());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets any work queued by the confirm finish before the check.
        idleFor(0);
        assertTrue(mActivity.hasAuthenticated());
    }

    @Test
    public void removeSlashEndsItEarlyAndOnlyOnce() {
        mActivity.removeSlash();
        idleFor(0);
        assertEquals(0, shownViews());
        AntiAddictionHelper helper = mActivity.mAntiAddictionHelper;
        assertNotNull(helper);
        // The original timer still fires at 3000 ms but finds the slash gone, so no second helper
        // is made.
        idleFor(3000);
        assertSame(helper, mActivity.mAntiAddictionHelper);
    }

    @Test
    public void withoutASlashLengthTheSlashEndsAtOnce() {
        // Without the slash-length entry the activity still builds a helper during setup, so the
        // slash ends at once.
        shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo("com.beltetec.game")
                .applicationInfo.metaData.remove("beltetec.slash-length");
        assertNotNull(Robolectric.buildActivity(ROFLPlayerActivity.class).setup().get().mAntiAddictionHelper);
    }

    @Test
    public void onlyTheExactPackageIsInstalled() {
        assertTrue(mActivity.isPackageInstalled("com.beltetec.game"));
        assertFalse(mActivity.isPackageInstalled("com.beltetec"));
        assertFalse(mActivity.isPackageInstalled(""));
    }
}
