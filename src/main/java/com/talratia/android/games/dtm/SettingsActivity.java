/*
 * Two buttons each start a picker with request code 0, and whatever the picker returns is set as
 * this activity's own result before it closes.
 */
package com.talratia.android.games.dtm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the picture or the wallpaper picker and hands its result back to Starter unchanged.
 */
public class SettingsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		findViewById(R.id.btnPictures).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both pickers use request code 0, so onActivityResult cannot tell them apart and
				// forwards either alike.
				startActivityForResult(new Intent(SettingsActivity.this, PicturesActivity.class), 0);
			}
		});
		findViewById(R.id.btnWallpaper).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(SettingsActivity.this, WallPaperActivity.class), 0);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the code and data untouched means Starter receives the picker's result,
		// cancelled or not.
		setResult(resultCode, data);
		finish();
	}
}
