/*
 * Shows a grid of wallpaper thumbnails, built from the WallPapers arrays plus extras named in a
 * string array, and returns the picked full-size drawable id. findWallpapers fills two
 * index-aligned lists before the adapter reads them. A tap returns that id with type 1 and closes
 * the screen.
 */
package com.talratia.android.games.dtm;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

public class WallPaperActivity extends Activity implements AdapterView.OnItemClickListener{
	// Image and thumb resource IDs
	private ArrayList<Integer> mThumbs ;
	/**
	 * Index-aligned with mThumbs: a thumbnail at position i stands for the image at i.
	 */
	private ArrayList<Integer> mImages;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is set, as getCount and getView read mThumbs.
        findWallpapers();
        setContentView(R.layout.wallpapers);
        GridView gv = (GridView) this.findViewById(R.id.gvWallpapers);
        gv.setVisibility(View.VISIBLE);
        gv.setAdapter(new ImageAdapter(this));
        gv.setOnItemClickListener(this);
    }
	
	/**
	 * Find wallpapers
	 * 
	 * If string-array extra_wallpapers exists, each drawable objects are tried to get
	 * a) wallpaper from R.drawable.<name>
	 * b) thumbnail from R.drawable.<name>_small
	 */
	private void findWallpapers() {
		// The extra 4 only sizes the list's capacity for extras.
		mThumbs = new ArrayList<Integer>(WallPapers.THUMB_IDS.length + 4);
        Collections.addAll(mThumbs, WallPapers.THUMB_IDS);
        
        mImages = new ArrayList<Integer>(WallPapers.IMAGE_IDS.length + 4);
        Collections.addAll(mImages, WallPapers.IMAGE_IDS);
        
        Resources resources = getResources();
        String[] extras = resources.getStringArray(R.array.extra_wallpapers);
        
        String packageName = getApplication().getPackageName();
        
        for (String extra : extras) {
        	// getIdentifier gives 0 for no such drawable; an extra is added only when both name
        	// and name_small exist, which keeps both lists aligned.
        	int res = resources.getIdentifier(extra, "drawable", packageName);
        	if (res != 0) {
        		int thumbRes = resources.getIdentifier(extra+"_small", "drawable", packageName);
        		
        		if (thumbRes != 0) {
        			mImages.add(res);
        			mThumbs.add(thumbRes);
        		}
        	}
        }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The int resource id with type 1 is read by Starter.onActivityResult.
		setResult(Activity.RESULT_OK, getIntent().putExtra("picture_id", mImages.get(position)).putExtra("type",1));
		finish();
	}
	 /**
     * ImageAdapter for displaying thumbnails on GridView
     */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		
		ImageAdapter(Activity context) {
			mLayoutInflater = context.getLayoutInflater();
		}
		
		public int getCount() {
			return mThumbs.size();
		}
		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Create a new ImageView for each item referenced by the Adapter
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			if (convertView == null) {
				// Passing the parent with false takes layout params from the grid without
				// attaching the view.
				image = (ImageView) mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
			} else {
				image = (ImageView)convertView;
			}
			image.setImageResource(mThumbs.get(position));
			image.getDrawable().setDither(true);
			
			return image;
		}
    }
}
