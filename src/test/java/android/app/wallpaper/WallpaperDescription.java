package android.app.wallpaper;

/**
 * Stand-in for the Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in its
 * signatures; the Android 15 jar that these tests run on lacks it, and no test uses it.
 */
public final class WallpaperDescription {
}
