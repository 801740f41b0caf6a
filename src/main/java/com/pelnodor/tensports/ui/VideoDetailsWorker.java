/*
 * Relays its launch to VideoDetails without showing any UI. It takes the hash from the launching
 * URI's second path segment or, failing that, from a "hash" extra, then starts VideoDetails and
 * finishes.
 */
package com.pelnodor.tensports.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelnodor.tensports.utils.Utils;

@SuppressWarnings("deprecation")
public class VideoDetailsWorker extends Activity { 
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, VideoDetails.class);

		// NEW_TASK with CLEAR_TASK removes every activity in the target task, so VideoDetails
		// starts as its only activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 

		Bundle extras = getIntent().getExtras();

		// A URI with a hash wins over the extra. The hash is the second path segment:
		// "/video/abc123" gives "abc123".
		if (getIntent().getData() != null && getIntent().getData().getPathSegments().size() > 1)
			intent.putExtra("hash", getIntent().getData().getPathSegments()
					.get(1));
		else if (extras != null && !Utils.isStringEmpty(extras.getString("hash"))) {
			intent.putExtra("hash", extras.getString("hash"));
		}
		startActivity(intent);

		finish();
	}
}
