/*
 * Stand-in for an Android 16 class that Robolectric's WallpaperManager shadow names in its methods
 * and that the Android 15 jar it runs here lacks; without it the shadow can't load. Nothing uses it.
 */
package android.app.wallpaper;

/**
 * Needs no members; the shadow only refers to the type.
 */
public final class WallpaperDescription {
}
