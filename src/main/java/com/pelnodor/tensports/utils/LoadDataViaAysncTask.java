package com.pelnodor.tensports.utils;

import android.os.AsyncTask;

/**
 * Runs the caller's loadDataFromDB off the main thread, then onLoadDataCompleted on it, unless
 * the caller has closed in the meantime.
 */
public class LoadDataViaAysncTask extends AsyncTask<Void, Void, Void> {

	private DownLoadItemInterface caller;

	public LoadDataViaAysncTask(DownLoadItemInterface caller) {
		this.caller = caller;
	}

	@Override
	protected Void doInBackground(Void... params) {
		caller.loadDataFromDB();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!caller.isclosed()) {
			caller.onLoadDataCompleted();
		}
	}
}
