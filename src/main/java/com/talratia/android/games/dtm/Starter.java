/*
 * Shows the device wallpaper as a background and, on touches at one spot, layers up to three break
 * images, each with its own sound, over it. onTouch places and raises the break level,
 * setBreakImage draws the level, and clear() resets it; clear() runs from the menu or when
 * onSensorChanged sees the device shaken. The fields breaklevel, bX/bY and posX/posY hold the
 * break between these calls. Settings open for a result, and onActivityResult swaps the background
 * for a media store picture (type 0, as PicturesActivity returns) or a drawable resource (type 1,
 * as WallPaperActivity returns).
 */
package com.talratia.android.games.dtm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.Date;

public class Starter extends Activity implements View.OnTouchListener, SensorListener {
    
	/**
	 * 0 means no break; 1 to 3 select the image setBreakImage shows, and touches stop counting
	 * once it reaches 3.
	 */
	private int breaklevel = 0;
	private int posX = 0;
    private int posY = 0;
    /**
     * Raw screen point of the first break; -1 on both axes means none yet, so the next touch may
     * land anywhere.
     */
    private int bX = -1;
    private int bY = -1;
    private int mAppWidth = 0;
    private int mAppHeight = 0;
    /**
     * Time in ms of the last accepted touch; set at creation, so touches in the first second are
     * ignored.
     */
    private long lastTouch = new Date().getTime();
    private Vibrator vibrator;
    
    private MediaPlayer mplayer1;
    private MediaPlayer mplayer2;
    private MediaPlayer mplayer3;
    private SensorManager mSensorManager;
    /**
     * Previous orientation reading; dX and dY keep the last pitch and roll changes so a reversal
     * of direction can be seen.
     */
    private float[] lastXY;
    private float dX;
    private float dY;
    private float dZ;
    private int sensorCount;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ImageView image = (ImageView) findViewById(R.id.imgBackground);
        image.setImageDrawable(getWallpaper());
        AbsoluteLayout v = (AbsoluteLayout) findViewById(R.id.brokerLayout);
        v.setOnTouchListener(this);
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        
        // Used to offset the break image from the touch and to pick the sample size for picked
        // photos.
        mAppWidth = d.getWidth();
        mAppHeight = d.getHeight();
        
        mplayer1=MediaPlayer.create(this, R.raw.s1);
        mplayer2=MediaPlayer.create(this, R.raw.s2);
        mplayer3=MediaPlayer.create(this, R.raw.s3);
        
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION);
        sensorCount = 0;
        dX = 0f;
        dY = 0f;
        dZ= 0f;
        lastXY = new float[3];
        lastXY[0] = 0f;
        lastXY[1] = 0f;
        lastXY[2] = 0f;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    		case R.id.mi_clear: {
    			clear();
    			break;
    		}
    		case R.id.mi_settings: {
    			Intent newIntent = new Intent(this, SettingsActivity.class);
    			// Request code 0 is not checked on return; only the result's type extra decides
    			// what happens.
    			startActivityForResult(newIntent, 0);
    			break;
    		}
    		case R.id.mi_about: {
    			Intent intent = new Intent(this,AboutActivity.class);
    	        this.startActivity(intent);
    			break;
    		}
    	}
        return true;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Type 0 carries a string media store id, type 1 an int drawable id; any other type is
		// ignored, and a missing type reads as 0.
		if (resultCode == RESULT_OK && data != null) {
			int type = data.getIntExtra("type", 0);
			
			switch (type) {
			case 0:
				String pID = data.getStringExtra("picture_id");
				if (pID != null) setPictureBackground(pID);
				break;
			case 1:
				int resID = data.getIntExtra("picture_id", -1);
				if (resID != -1) setWallPaperBackground(resID);
				break;
			}
		}
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onTouch(View ev, MotionEvent event) {
    	
    	// Only finger-down counts; returning false in every case leaves the event unconsumed.
    	if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
    	
    	int x = (int) event.getRawX();
    	int y = (int) event.getRawY();
    	Date now = new Date();
    	
    	// Did I break same place as before? And havend reached last level? And not touched in last second?
    	if ((Math.abs(bX-x)<40 && Math.abs(bY-y)<40 || bX==-1 && bY==-1) && breaklevel<3 && now.getTime() - lastTouch > 1000)
    	{
    		// A touch counts when no break exists yet or it lies under 40 px from it on both axes,
    		// the level is below 3, and over 1000 ms passed. With a break at (200,300), a touch at
    		// (230,310) counts, but one at (250,300) does not.
    		lastTouch = now.getTime();
    		// Brealevel 1 : Save place for the first broke only
    		if (breaklevel == 0) {
    			// Calculate center of the broke image relative to the touch point
    			posX = -mAppWidth/2+x;
    	        // Offset is the touch minus half the screen: on 320x480, a touch at (200,300)
    	        // gives (40,60), putting a screen-sized image's center under the finger.
    	        posY = -mAppHeight/2+y;
    	        
        		ImageView v = (ImageView) findViewById(R.id.imgBroker);
        		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)v.getLayoutParams();
        		lp.x = posX;
        		lp.y = posY;
        		// Save broke :)
        		bX = x;
        		bY = y;
        		
        		float pressure = event.getPressure(); 
        		// Pressure over 0.5 and under 0.7 starts at 1, over 0.7 at 2; after the increment
        		// below the first touch shows level 1, 2 or 3, so a hard press goes straight to
        		// the end image.
        		if (pressure>0.5 && pressure < 0.7f) {
        			breaklevel = 1;
        		} else if (pressure > 0.7f) {
        			breaklevel =2;
        		}
    		}
    		// Level up all the time
    		breaklevel++;
    		// Set image
    		setBreakImage();
    	}
    	return false;
    }
    // Setup image for the current breaklevel
    private void setBreakImage() {
    	ImageView v = (ImageView) findViewById(R.id.imgBroker);
    	
    	// Level 0 removes the image, which is how clear() hides the break.
    	switch (breaklevel)
    	{
    	case 0:
    		v.setBackgroundDrawable(null);
    		break;
    	case 1:
    		mplayer1.start();
    		v.setBackgroundResource(R.drawable.s1);
    		break;
    	case 2:
    		mplayer2.start();
    		v.setBackgroundResource(R.drawable.s2);
    		break;
    	case 3:
    		mplayer3.start();
    		v.setBackgroundResource(R.drawable.end);
    		break;
    	}
    }
    /**
     * Back to the no-break state, so the next touch may start a new break anywhere.
     */
    private void clear() {
    	
    	bX = -1;
    	bY = -1;
    	posX = 0;
        posY = 0;
        breaklevel= 0;
    	setBreakImage();
    }
    /**
     * Unload sound resources and unregister sensor listener
     */
    @Override
    protected void onDestroy() {
    	
    	// Unregister sensor listener
    	mSensorManager.unregisterListener(this);
    	super.onDestroy();

    	// Release mplayer resources
    	mplayer1.release();
    	mplayer2.release();
    	mplayer3.release();
    	
    	mplayer1=null;
    	mplayer2=null;
    	mplayer3=null;
    }
    

	private void setPictureBackground(String id) {
		// All columns of the full image whose _ID is the picked id.
		Cursor c = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID+"=?", new String[] { id }, null);
    	// The picked thumbnail may point to an image that is gone: then the background stays.
    	if (!c.moveToFirst()) return;
    	int dataCol = c.getColumnIndex(MediaStore.Images.Media.DATA);
    	String data = c.getString(dataCol);
    	Uri dataURI = Uri.parse(data);		
		// A full-size photo is sampled down to the smallest size that still covers the screen.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(dataURI.getPath(), opts);
		// The lesser of the two ratios keeps both sides at least screen size: a 2048x1536 photo on
		// 320x480 gives min(6,3) = 3. Photos smaller than the screen give 0, raised to 1.
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / mAppWidth, opts.outHeight / mAppHeight));
		opts.inJustDecodeBounds = false;
		Bitmap bm=BitmapFactory.decodeFile(dataURI.getPath(), opts);
		
		ImageView iv = (ImageView) findViewById(R.id.imgBackground);
		// Clears the wallpaper drawable and any earlier image before the new one is set.
		iv.setBackgroundDrawable(null);
		iv.setImageDrawable(null);
		iv.setImageBitmap(bm);
		iv.getDrawable().setDither(true);
	}
	
	private void setWallPaperBackground(int resID) {
		
		// The id is a drawable resource chosen in WallPaperActivity.
		ImageView iv = (ImageView) findViewById(R.id.imgBackground);
		iv.setBackgroundDrawable(null);
		iv.setImageDrawable(null);
		iv.setImageResource(resID);
		iv.getDrawable().setDither(true);
	}

	private void vibrate(int seconds) {
		switch (seconds) {
		default:
			return;
		}
	}
	
	/**
	 * Accuracy changes do not affect shake detection.
	 */
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	// Clears the breaks when the device is shaken: two sharp direction changes on both tilt axes
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ORIENTATION) {
			// Signs of the previous changes are taken before dX and dY are overwritten, so a
			// reversal can be compared.
			float dXSig = Math.signum(dX);
			float dYSig = Math.signum(dY);
			
			dZ = values[0] - lastXY[0];
			dX = values[1] - lastXY[1];
			dY = values[2] - lastXY[2];

			lastXY[0] = values[0];
			lastXY[1] = values[1];
			lastXY[2] = values[2];
			
			// Counts when pitch and roll each change by over 10 degrees and each flips sign:
			// previous dX +12 then -15, with dY alike, counts once.
			if (Math.abs(dY) > 10 && dYSig != Math.signum(dY) && Math.abs(dX) > 10 && dXSig != Math.signum(dX)) {
				sensorCount++;
			}
			// The count is reset only here, so a second reversal at any later time clears the
			// breaks.
			if (sensorCount > 1) {
				clear();
				sensorCount = 0;
			}
		}
	}
}
