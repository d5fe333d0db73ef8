/*
 * Reads the screen's manifest entry; getThemeResource already falls back to the application theme,
 * and the catch covers a component the manifest lacks.
 */
package com.mivorio.dev230101.app322635;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds the style that a screen runs with.
 */
public final class ThemeResolver {
    /** The screen's theme from the manifest, else the application's. */
    public static int resolveStyle(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
