/*
 * Both checks return a constant false, so no caller of either ever takes its restricted path.
 */
package com.mivorio.dev230101.app322635;

/**
 * Switches of this build. The wallpaper actions are on.
 */
public final class FeatureFlags {
    /** True where the grid may offer no wallpaper action. */
    public static boolean isRestricted() {
        return false;
    }

    /** True where the pager may offer no wallpaper action. */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
