/*
 * Single hook that ROFLSlash calls on the main thread after removing its view.
 */
package com.beltetec.game.common;

/**
 * Told by ROFLSlash when the slash has been taken away.
 */
public interface ISlashCallback {

    void onSlashRemoved();
}
