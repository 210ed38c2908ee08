/*
 * Lists the resource ids of the built-in wallpapers as two parallel arrays, small thumbnails and
 * full images.
 */
package com.talratia.android.games.dtm;

/**
 * The built-in wallpapers: THUMB_IDS[i] is the thumb of IMAGE_IDS[i].
 */
public class WallPapers {

	/**
	 * Fifteen entries whose order must match IMAGE_IDS, so a wallpaper added or removed here needs
	 * the same change at the same index there.
	 */
	public static final Integer[] THUMB_IDS = {
		R.drawable.wallpaper_beach_small, R.drawable.wallpaper_blue_small,
		R.drawable.wallpaper_green_small, R.drawable.wallpaper_grey_small,
		R.drawable.wallpaper_jellyfish_small, R.drawable.wallpaper_lake_small,
		R.drawable.wallpaper_mountain_small, R.drawable.wallpaper_path_small,
		R.drawable.wallpaper_pink_small, R.drawable.wallpaper_ripples_small,
		R.drawable.wallpaper_road_small, R.drawable.wallpaper_snow_leopard_small,
		R.drawable.wallpaper_sunrise_small, R.drawable.wallpaper_sunset_small,
		R.drawable.wallpaper_zanzibar_small,
	};

	/**
	 * StarterTest expects the wallpaper grid to hold IMAGE_IDS.length + 3 items, so the picker
	 * shows these plus three more.
	 */
	public static final Integer[] IMAGE_IDS = {
		R.drawable.wallpaper_beach, R.drawable.wallpaper_blue,
		R.drawable.wallpaper_green, R.drawable.wallpaper_grey,
		R.drawable.wallpaper_jellyfish, R.drawable.wallpaper_lake,
		R.drawable.wallpaper_mountain, R.drawable.wallpaper_path,
		R.drawable.wallpaper_pink, R.drawable.wallpaper_ripples,
		R.drawable.wallpaper_road, R.drawable.wallpaper_snow_leopard,
		R.drawable.wallpaper_sunrise, R.drawable.wallpaper_sunset,
		R.drawable.wallpaper_zanzibar,
	};
}
