/*
 * Stand-in, on the test class path only: an empty copy of an SDK 36 class. Robolectric 4.18.1's
 * WallpaperManager shadow names it, so on SDK 35 Starter's getWallpaper() dies without it.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
