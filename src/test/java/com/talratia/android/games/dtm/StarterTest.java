/*
 * Robolectric tests that drive Starter through touches, orientation events, menu items and
 * activity results, then check the crack image on imgBroker, the sound players and the background.
 * The touch, tilt, broker and player helpers feed events in and read state back by resource id or
 * reflection. Pickers are walked as a chain: open clicks a menu item, next builds whatever
 * activity was started, and back hands its result to the starter, so every step needs the one
 * before it.
 */
package com.talratia.android.games.dtm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StarterTest {

	/**
	 * Robolectric's SensorManager starts without an orientation sensor, so one is made here and
	 * added in start.
	 */
	private Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	private Starter starter;

	@Before
	public void start() {
		// Gives the shadow MediaPlayer media info for any source, so Starter's players can load
		// their sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Added before Starter is built so the sensor is already there when Starter sets itself
		// up.
		shadowOf(sensors()).addSensor(orientation);
		starter = Robolectric.buildActivity(Starter.class).setup().get();
	}

	@Test
	public void startsOnTheMainLayoutWithSoundsAndMenu() {
		assertNotNull(starter.findViewById(R.id.imgBackground));
		assertTrue(starter.findViewById(R.id.brokerLayout) instanceof AbsoluteLayout);
		assertNotNull(starter.findViewById(R.id.imgBroker));
		// Reads the fields mplayer1 to mplayer3 by reflection.
		for (int i = 1; i <= 3; i++) assertNotNull(player(i));
		Menu menu = new RoboMenu(starter);
		assertTrue(starter.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		assertEquals(R.id.mi_clear, menu.getItem(0).getItemId());
		assertEquals(R.id.mi_settings, menu.getItem(1).getItemId());
		assertEquals(R.id.mi_about, menu.getItem(2).getItemId());
	}

	@Test
	public void touchesCrackThroughThreeLevels() throws Exception {
		// The fourth touch stays on end; Math.min caps the player at 3, so for i = 3 it checks
		// mplayer3 again.
		int[] images = { R.drawable.s1, R.drawable.s2, R.drawable.end, R.drawable.end };
		for (int i = 0; i < 4; i++) {
			// Each touch waits just over a second, since a touch right after another one is
			// ignored, as the next test shows.
			Thread.sleep(1100);
			touch(MotionEvent.ACTION_DOWN, 300, 500, 0.5f);
			assertEquals(images[i], broker());
			assertTrue(player(Math.min(i + 1, 3)).isPlaying());
		}
	}

	@Test
	public void touchesTooSoonTooFarOrNotDownAreIgnored() throws Exception {
		Thread.sleep(1100);
		touch(MotionEvent.ACTION_DOWN, 300, 500, 0.5f);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) starter.findViewById(R.id.imgBroker).getLayoutParams();
		int width = starter.getWindowManager().getDefaultDisplay().getWidth();
		int height = starter.getWindowManager().getDefaultDisplay().getHeight();
		// The broker image is centred on the touch: on a 480-wide display lp.x would be 300 - 240
		// = 60.
		assertEquals(300 - width / 2, lp.x);
		assertEquals(500 - height / 2, lp.y);
		// Sent with no pause, so it is too soon and the image stays s1.
		touch(MotionEvent.ACTION_DOWN, 300, 500, 0.5f);
		assertEquals(R.drawable.s1, broker());
		Thread.sleep(1100);
		// The pause is over, so these touches are judged by action and distance alone: UP and MOVE
		// are ignored, and DOWN 40 pixels off on one axis is rejected.
		touch(MotionEvent.ACTION_UP, 300, 500, 0.5f);
		touch(MotionEvent.ACTION_MOVE, 300, 500, 0.5f);
		touch(MotionEvent.ACTION_DOWN, 340, 500, 0.5f);
		touch(MotionEvent.ACTION_DOWN, 300, 460, 0.5f);
		assertEquals(R.drawable.s1, broker());
		// Off by 39 on both axes, which still counts as the same spot and advances to s2.
		touch(MotionEvent.ACTION_DOWN, 261, 539, 0.5f);
		assertEquals(R.drawable.s2, broker());
	}

	@Test
	public void pressurePresetsTheFirstBreak() throws Exception {
		// Pressure picks the first image: 0.6 gives s2, 0.8 gives end and 0.7 gives s1; clearing
		// after each round makes every touch a first touch.
		float[] pressures = { 0.6f, 0.8f, 0.7f };
		int[] images = { R.drawable.s2, R.drawable.end, R.drawable.s1 };
		for (int i = 0; i < 3; i++) {
			Thread.sleep(1100);
			touch(MotionEvent.ACTION_DOWN, 100, 100, pressures[i]);
			assertEquals(images[i], broker());
			shadowOf(starter).clickMenuItem(R.id.mi_clear);
		}
	}

	@Test
	public void menuClearEmptiesTheScreenAndTheNextTouchBreaksAnywhere() throws Exception {
		Thread.sleep(1100);
		touch(MotionEvent.ACTION_DOWN, 100, 100, 0.5f);
		shadowOf(starter).clickMenuItem(R.id.mi_clear);
		// Zero from broker() means imgBroker has no background at all.
		assertEquals(0, broker());
		Thread.sleep(1100);
		// A different spot than before, showing that after a clear the old position no longer
		// limits the next touch.
		touch(MotionEvent.ACTION_DOWN, 200, 400, 0.5f);
		assertEquals(R.drawable.s1, broker());
	}

	@Test
	public void twoShakeStepsClear() throws Exception {
		Thread.sleep(1100);
		touch(MotionEvent.ACTION_DOWN, 100, 100, 0.5f);
		// Values are azimuth, pitch and roll; the first step alone leaves the crack and the swing
		// back to zero clears it.
		tilt(0, 15, 15);
		assertEquals(R.drawable.s1, broker());
		tilt(0, 0, 0);
		assertEquals(0, broker());
	}

	@Test
	public void smallOrSameWayTiltsAreNoShake() throws Exception {
		Thread.sleep(1100);
		touch(MotionEvent.ACTION_DOWN, 100, 100, 0.5f);
		// Steps where one axis moves only 10, or two steps that keep going the same way, must not
		// count as a shake.
		tilt(0, 20, 10);
		tilt(0, 0, 0);
		tilt(0, 10, 20);
		tilt(0, 0, 0);
		tilt(0, -15, -15);
		tilt(0, -30, -30);
		assertEquals(R.drawable.s1, broker());
	}

	@Test
	public void cancelledEmptyOrGoneResultsKeepTheBackground() {
		shadowOf(starter).clickMenuItem(R.id.mi_settings);
		Intent settings = shadowOf(starter).getNextStartedActivity();
		ImageView background = (ImageView) starter.findViewById(R.id.imgBackground);
		// Each result goes through the settings intent: cancelled, then a type with no picture_id,
		// then a picture_id given as a string, and none may set a background.
		shadowOf(starter).receiveResult(settings, Activity.RESULT_CANCELED,
				new Intent().putExtra("picture_id", R.drawable.wallpaper_blue).putExtra("type", 1));
		shadowOf(starter).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("type", 1));
		shadowOf(starter).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("type", 0));
		shadowOf(starter).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("picture_id", "999"));
		assertNull(background.getDrawable());
	}

	@Test
	public void aboutShowsItsLayout() {
		assertNotNull(open(R.id.mi_about, AboutActivity.class).findViewById(R.id.imgAbout));
	}

	@Test
	public void aPictureFromThePhoneBecomesTheBackground() throws Exception {
		ContentResolver resolver = starter.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "crack.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the row makes the resolver pick a file path, read back from the DATA column,
		// where real pixels are then written.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor c = resolver.query(uri, null, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
		file.getParentFile().mkdirs();
		int width = starter.getWindowManager().getDefaultDisplay().getWidth();
		int height = starter.getWindowManager().getDefaultDisplay().getHeight();
		// A blank PNG four times the display size in each direction, so a reduced decode is
		// measurable.
		ImageIO.write(new BufferedImage(width * 4, height * 4, BufferedImage.TYPE_INT_RGB), "png", file);
		values = new ContentValues();
		// The row id is the URI's last segment, saved as IMAGE_ID with a mini thumbnail kind.
		values.put(MediaStore.Images.Thumbnails.IMAGE_ID, uri.getLastPathSegment());
		values.put(MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.MINI_KIND);
		resolver.update(uri, values, null, null);

		SettingsActivity settings = open(R.id.mi_settings, SettingsActivity.class);
		settings.findViewById(R.id.btnPictures).performClick();
		PicturesActivity pictures = next(settings, PicturesActivity.class);
		GridView grid = (GridView) pictures.findViewById(R.id.gvPictures);
		assertEquals(1, grid.getAdapter().getCount());
		// The grid cell's drawable keeps the photo's full width of four times the display width.
		assertEquals(width * 4, ((ImageView) grid.getChildAt(0)).getDrawable().getIntrinsicWidth());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Pictures answers settings first, which forwards and finishes, and only then can settings
		// answer the starter.
		back(settings, pictures);
		back(starter, settings);
		Drawable background = ((ImageView) starter.findViewById(R.id.imgBackground)).getDrawable();
		// The photo is four times the screen, so it is decoded at a quarter of its size.
		assertEquals(width, background.getIntrinsicWidth());
		assertEquals(height, background.getIntrinsicHeight());
	}

	@Test
	public void noPicturesShowTheNotice() {
		SettingsActivity settings = open(R.id.mi_settings, SettingsActivity.class);
		settings.findViewById(R.id.btnPictures).performClick();
		PicturesActivity pictures = next(settings, PicturesActivity.class);
		// No images are in the media store here, so the notice shows and the grid is gone.
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.tvNoPictures).getVisibility());
		assertEquals(View.GONE, pictures.findViewById(R.id.gvPictures).getVisibility());
	}

	@Test
	public void anExtraWallpaperBecomesTheBackground() {
		SettingsActivity settings = open(R.id.mi_settings, SettingsActivity.class);
		settings.findViewById(R.id.btnWallpaper).performClick();
		WallPaperActivity wallpapers = next(settings, WallPaperActivity.class);
		GridView grid = (GridView) wallpapers.findViewById(R.id.gvWallpapers);
		assertEquals(WallPapers.IMAGE_IDS.length + 3, grid.getAdapter().getCount());
		// Position 17 is the last of the 18 cells, expected to be wallpaper_marc_ecko; no view is
		// needed for the click.
		grid.performItemClick(null, 17, 17);
		back(settings, wallpapers);
		back(starter, settings);
		Drawable background = ((ImageView) starter.findViewById(R.id.imgBackground)).getDrawable();
		assertEquals(R.drawable.wallpaper_marc_ecko, shadowOf(background).getCreatedFromResId());
	}

	private <T extends Activity> T open(int menuItem, Class<T> type) {
		shadowOf(starter).clickMenuItem(menuItem);
		return next(starter, type);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next intent from the from activity's record of started activities and fails if
		// there is none of the given type.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with that same intent matters, because back passes getIntent() to receiveResult
		// to match the request.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished activity's result back to the one that started it, as the phone does. */
	private static void back(Activity to, Activity from) {
		// The activity must have called finish, which both picker and settings do after setting a
		// result.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private void tilt(float azimuth, float pitch, float roll) {
		// Reaches every listener registered for the orientation sensor.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] { azimuth, pitch, roll }).build());
	}

	private void touch(int action, float x, float y, float pressure) {
		long now = System.currentTimeMillis();
		// The pressure sits in the sixth argument; size and precision are 1, meta state, device
		// and edge flags are 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, pressure, 1f, 0, 1f, 1f, 0, 0);
		// Dispatched to brokerLayout, the container, rather than to the image itself.
		starter.findViewById(R.id.brokerLayout).dispatchTouchEvent(event);
	}

	private int broker() {
		// The crack is read from imgBroker's background, not from its image source.
		Drawable image = ((ImageView) starter.findViewById(R.id.imgBroker)).getBackground();
		// The shadow recalls which resource the drawable was made from.
		return image == null ? 0 : shadowOf(image).getCreatedFromResId();
	}

	private MediaPlayer player(int i) {
		// The returned field is cast to MediaPlayer by the inferred return type.
		return ReflectionHelpers.getField(starter, "mplayer" + i);
	}
}
