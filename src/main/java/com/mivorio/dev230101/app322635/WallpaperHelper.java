/*
 * The checks compare Build.VERSION.SDK_INT against fixed API levels, so from KitKat on the
 * fallback is never offered. startFallback wraps ACTION_SET_WALLPAPER in a chooser titled from
 * resources.
 */
package com.mivorio.dev230101.app322635;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The wallpaper paths that depend on the platform. The "set as" chooser is offered from
 * Gingerbread on. Where no activity takes it, platforms before KitKat fall back to their
 * wallpaper picker; later ones have the photo set directly.
 */
public final class WallpaperHelper {
    public static boolean isChooserSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isFallbackAvailable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static void startFallback(Activity activity) {
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        activity.startActivity(Intent.createChooser(picker, activity.getString(R.string.set_as_chooser_title)));
    }
}
