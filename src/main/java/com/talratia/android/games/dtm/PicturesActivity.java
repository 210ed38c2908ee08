package com.talratia.android.games.dtm;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Lets the user pick a picture from the external MediaStore thumbnails. It returns the source
 * image's id as a String "picture_id" extra, with "type" 0.
 */
public class PicturesActivity extends Activity implements AdapterView.OnItemClickListener {

	private Cursor mCursor;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pictures);
        GridView gv = (GridView) this.findViewById(R.id.gvPictures);
        new MediaScannerNotifier(this, "/sdcard", "image/*");
        new MediaScannerNotifier(this, "/sdcard/Images", "image/*");
        Uri thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        // Only mini thumbnails are selected, so each picture is listed once. No projection or order
        // is given, so each row comes with all its columns. The adapter reads rows from this same cursor.
        mCursor = managedQuery(thumbUri, null, MediaStore.Images.Thumbnails.KIND+"=?", new String[] { String.valueOf(MediaStore.Images.Thumbnails.MINI_KIND) }, null);
        // On an empty result no adapter or click listener is set, so onItemClick only runs when
        // rows exist.
        if (mCursor.getCount() == 0) {
        	findViewById(R.id.tvNoPictures).setVisibility(View.VISIBLE);
        	findViewById(R.id.gvPictures).setVisibility(View.GONE);
        } else {
        	findViewById(R.id.tvNoPictures).setVisibility(View.GONE);
        	findViewById(R.id.gvPictures).setVisibility(View.VISIBLE);
        	gv.setAdapter(new ImageAdapter(this, mCursor));
        	gv.setOnItemClickListener(this);
        }
    }

	@Override
    public void onDestroy() {
		super.onDestroy();
		// The adapter holds this same cursor, so the grid must not request views after this point.
		mCursor.close();
		mCursor = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mCursor.moveToPosition(position);
		// IMAGE_ID is the id of the full image, not of the thumbnail row. Starter looks it up by
		// Images.Media._ID.
		int pIDcol = mCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
		String pID = mCursor.getString(pIDcol);
		// "type" 0 tells Starter to read "picture_id" as a String.
		setResult(Activity.RESULT_OK, getIntent().putExtra("picture_id", pID).putExtra("type",0));
		finish();
	}
	
	/**
     * ImageAdapter for displaying images on GridView
     */
    public class ImageAdapter extends BaseAdapter {
    	private Cursor mCursor;
    	private LayoutInflater mLayoutInflater;
    	private Context mContext;

        /** Constructor
         * @param c the cursor containing images (MediaStore.Images)
         * @param context
         */
        public ImageAdapter(Context context, Cursor c) {
        	mContext = context;
        	mCursor = c;
        	mLayoutInflater = getLayoutInflater();
        }

        /** 
         * @return number of items inside adapter
         */
        public int getCount() {
            return mCursor.getCount();
        }

        /** 
         * @return object on position
         * @param position position of object for fetching
         */
        public Object getItem(int position) {
            // Positions serve as both item and id. Clicks map back to the cursor row through
            // position alone.
            return position;
        }

        /** 
         * @return  objectId on position
         * @param position position of object for fetching
         */
        public long getItemId(int position) {
            return position;
        }

        /** 
         * @return view on given position
         * @param position position
         * @param convertView convertView is view reference witch represent view on position before. GridView reuse convertView.
         * @param parent parent is calling parent container
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	// The cursor is shared with onItemClick, so each reader moves it to its own row before
        	// reading.
        	mCursor.moveToPosition(position);
        	int dataCol = mCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
        	String data = mCursor.getString(dataCol);
        	Uri dataURI = Uri.parse(data);
        	ImageView imageView;
        	
        	if (convertView == null) {
                imageView = (ImageView) mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
            } else {
        		imageView = (ImageView) convertView;
            }
        	// The whole file is decoded on every call, with no reuse. If decoding fails it returns
        	// null and the cell shows no image.
        	Bitmap bm=BitmapFactory.decodeFile(dataURI.getPath());
        	imageView.setImageBitmap(bm);

            return imageView;
        }
    }
}
