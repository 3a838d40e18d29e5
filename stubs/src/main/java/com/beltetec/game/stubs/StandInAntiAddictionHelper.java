package com.beltetec.game.stubs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.beltetec.game.common.AntiAddictionHelper;

/**
 * Stand-in for a real-name (anti-addiction) check service, which is not rebuilt here: a dialog
 * names the user id, and the player's confirm passes the check.
 */
public class StandInAntiAddictionHelper extends AntiAddictionHelper {

    @Override
    public void authenticate() {
        new AlertDialog.Builder(mActivity)
            .setTitle("Real-name check")
            .setMessage("User " + userId)
            .setCancelable(false)
            .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    authenticateSucceed();
                }
            })
            .show();
    }
}
