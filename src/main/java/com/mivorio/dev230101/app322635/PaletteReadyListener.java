/*
 * A single-method interface, so callers may pass a lambda.
 */
package com.mivorio.dev230101.app322635;

import android.support.v7.graphics.Palette;

/**
 * Receives the Palette that a PaletteTarget has loaded.
 */
public interface PaletteReadyListener {
    void onPaletteReady(Palette palette);
}
