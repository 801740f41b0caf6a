package com.pelnodor.tensports.utils;

import android.content.Context;

/**
 * Callback of LoadDataViaAysncTask: loadDataFromDB runs in the background, onLoadDataCompleted on
 * the main thread unless isclosed() says the screen is gone.
 */
public interface DownLoadItemInterface {

	void loadDataFromDB();

	Context getContext();

	void onLoadDataCompleted();

	boolean isclosed();
}
