/*
 * Screen that only loads the about layout and holds no logic of its own.
 */
package com.talratia.android.games.dtm;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
