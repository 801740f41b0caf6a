/*
 * Base activity for the app's top-level screens. It builds the side navigation drawer, switches
 * screens, asks for a second back press before exiting, wipes stored data on request and gives
 * subclasses Cast helpers. Subclasses call prepareDrawerLayout after setting their layout. A
 * drawer click then starts the activity mapped in drawerClass and finishes the current one, and
 * the AppData current position stops the screen already shown from reopening. The Reset entry
 * instead runs a confirm dialog, a background ClearDataTask and a restart dialog, in that order.
 */
package com.pelnodor.tensports.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;
import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.data.DrawerItem;
import com.pelnodor.tensports.db.DBHelper;
import com.pelnodor.tensports.utils.DownLoadItemInterface;
import com.pelnodor.tensports.utils.MenuListAdapter;
import com.pelnodor.tensports.utils.Utils;

import java.util.ArrayList;

public class Drawer extends ActionBarActivity implements DownLoadItemInterface {

	protected ListView mDrawerList;
	protected DrawerLayout mDrawerLayout;
	protected ArrayList<DrawerItem> items;
	protected MenuListAdapter mMenuAdapter;
	protected ProgressDialog progDialog;
    /**
     * Becomes true in onDestroy. The dialog helpers check it so they do not open or dismiss
     * dialogs on a destroyed window.
     */
    protected boolean isClosed = false;
    protected ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Stays true for 1500 ms after a first back press. A second press inside that window exits.
	 */
	protected boolean confirmExit = false;
    protected LinearLayout adsBottomContainer;
    protected PublisherAdView bottomAdView;
    protected PublisherInterstitialAd interstitialAd;
	/**
	 * Maps drawer positions 0 to 4 to the activity each one opens. Position 5, Reset, has no entry
	 * and is handled separately in the click listener.
	 */
	public static final SparseArray<Class<?>> drawerClass = new SparseArray<Class<?>>();
    protected MenuItem mediaRouteMenuItem;

    // Cast variable declarations
    protected VideoCastManager mCastManager;
    protected VideoCastConsumer mCastConsumer;
    protected MiniController mMini;

    /**
     * Shows an indeterminate dialog that the back key can cancel but a touch outside cannot.
     * Nothing is shown once the activity is closed.
     */
    void showProgressDialog(String message) {
        if (isClosed == false) {
            progDialog = ProgressDialog.show(this, "Ten Sports", message,
                    true);
            progDialog.setCancelable(true);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    void closeProgressDialog() {
        if (isClosed == false && progDialog != null) {
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before isClosed is set, because closeProgressDialog does nothing
        // once isClosed is true.
        closeProgressDialog();
        isClosed = true;
        if (bottomAdView != null) bottomAdView.destroy();
        super.onDestroy();
    }

    static {
		drawerClass.put(0, LiveStream.class);
        drawerClass.put(1, MatchCenter.class);
        drawerClass.put(2, ShowList.class);
        drawerClass.put(3, VideosList.class);
        drawerClass.put(4, About.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the list only once per activity instance, so repeated prepareDrawerLayout calls reuse
     * it. getPosition matches these items by tag and reads back each item's position.
     */
    private void populateDrawer() {
		if (items == null) {
			items = new ArrayList<DrawerItem>();
			items.add(new DrawerItem("Live", 0, "Live", 0));
            items.add(new DrawerItem("Match Center", 0, "Match Center", 1));
			items.add(new DrawerItem("Shows", 0, "Shows", 2));
			items.add(new DrawerItem("Videos", 0, "Videos", 3));
			items.add(new DrawerItem("About", 0, "About", 4));
			items.add(new DrawerItem("Reset", 0, "Reset", 5));
		}
	}

	/**
	 * This needs the layout already set, because it finds the drawer, list and toolbar by id.
	 * Before the adapter is attached, it records the current screen's position from its tag, so
	 * that choosing the same entry later does not restart it. A target that matches no tag falls
	 * back to position 0.
	 */
	protected void prepareDrawerLayout(String target) {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.listview_drawer);
		populateDrawer();
		mMenuAdapter = new MenuListAdapter(this, items);
		setposition(getPosition(target));
        mDrawerList.setAdapter(mMenuAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		mDrawerList.setCacheColorHint(0);
		mDrawerList.setDivider(null);
        mDrawerList.setDividerHeight(0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);

        // The toggle ties the toolbar's navigation icon to the drawer. Registering it as the
        // drawer listener keeps the icon animated as the drawer moves, and syncState makes the
        // icon match the drawer's current open or closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open, R.string.close);
        mDrawerToggle.setDrawerIndicatorEnabled(true);

		mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
	}

	@Override
	public void loadDataFromDB() {

	}

	@Override
	public Context getContext() {
		return null;
	}

	@Override
	public void onLoadDataCompleted() {
	}

	@Override
	public boolean isclosed() {
		return this.isClosed;
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
            // Reset has no activity, so it only records the position, closes the drawer and asks
            // for confirmation.
            if (position == 5) {
                AppData.setcurrentCatPos(position);
                mDrawerLayout.closeDrawer(mDrawerList);
                showClearAppDataDialog();
            } else
            if (AppData.getcurrentCatPos() != position) {
				setposition(position);
				Intent intent = new Intent(Drawer.this, drawerClass.get(position));
				startActivity(intent);
				finish();
			}

            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar home/up action should open or close the drawer.
                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                } else {
                    mDrawerLayout.openDrawer(mDrawerList);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Confirming dismisses this dialog, shows the progress dialog, then wipes data on a background
     * task. Cancelling only dismisses it.
     */
    public void showClearAppDataDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.clear_data_message))
                .setTitle(getResources().getString(R.string.clear_data_title))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.clear_data_positive_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                showProgressDialog(getResources().getString(R.string.clear_data_progress_message));
                                new ClearDataTask().execute();
                            }
                        }
                )
                .setNegativeButton(getResources().getString(R.string.clear_data_negative_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                )
                .create();
        dialog.show();
    }

    public void showAppRestartDialog() {
        // The wipe may finish after the screen is gone, and a dialog needs a live window.
        if (isClosed)
            return;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.restart_app_message))
                .setTitle(getResources().getString(R.string.restart_app_title))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.restart_app_positive_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The current screen finishes first, then the app's launch
                                        // intent is started with CLEAR_TOP and NEW_TASK so the app
                                        // begins again from its entry screen.
                                        finish();

                                        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(mStartActivity);
                                    }
                                });
                            }
                        }
                )
                .create();
        dialog.show();
    }

    /**
     * The database is purged before its tables are recreated, so the app is left with an empty
     * schema. After that, the in-memory video, show and clip lists, the cache and the shared
     * preferences are cleared. ClearDataTask calls this off the UI thread.
     */
    public void shredAppData(SQLiteDatabase db) {
        /*
        Create DB object and drop all tables
         */
        DBHelper dbObj = DBHelper.getInstance(this);
        dbObj.purgeDB(db);
        dbObj.createAppTables(null);

        // Clear all application cache and shared preferences
        AppData.videoList.clear();
        AppData.showTable.clear();
        AppData.clipList.clear();
        Utils.clrCache(this);
        Utils.clrSharedPrefs(this);
    }

    /**
     * doInBackground runs the wipe off the UI thread. onPostExecute runs back on the UI thread, so
     * it can close the progress dialog and show the restart dialog.
     */
    private class ClearDataTask extends AsyncTask<Boolean, Void, Void> {
        @Override
        protected Void doInBackground(Boolean... params) {
            shredAppData(null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeProgressDialog();
            showAppRestartDialog();
        }
    }

	@Override
	public void onBackPressed() {
        // Suppose a first press comes at 0 s: it shows the toast and starts a 1.5 s timer. A
        // second press at 1 s resets the position to 0, clears the shared lists and finishes. A
        // press at 2 s comes after the timer cleared the flag, so it shows the toast again.
        if (confirmExit) {
            clearLists();
            finish();
            return;
        }
        confirmExit = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT)
                .show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                confirmExit = false;
            }
        }, 1500);
	}

	public void setposition(int position) {
		AppData.setcurrentCatPos(position);
	}

	/**
	 * A linear, case-insensitive search by tag that returns 0 when nothing matches. It needs items
	 * already filled, which prepareDrawerLayout does just before calling it.
	 */
	private int getPosition(String target) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getTag().equalsIgnoreCase(target)) {
				return items.get(i).getPosition();
			}

		}
		return 0;
	}
	
	/**
	 * Resets the current position to the first entry and empties the shared in-memory lists before
	 * the app exits.
	 */
	void clearLists(){
		setposition(0);
		AppData.videoList.clear();
		AppData.showTable.clear();
        AppData.clipList.clear();
	}

    /**
     * Checks for Google Play services, takes the shared cast manager and attaches the mini
     * controller found under the given view id. It then asks the manager to restore an earlier
     * cast session if it can.
     */
    protected void prepareCast(int id) {

            VideoCastManager.checkGooglePlayServices(this);
            mCastManager = VideoCastManager.getInstance();

            mMini = (MiniController) findViewById(id);
            mCastManager.addMiniController(mMini);

            mCastConsumer = new VideoCastConsumerImpl() {

                @Override
                public void onFailed(int resourceId, int statusCode) {

                }

                @Override
                public void onConnectionSuspended(int cause) {

                }

                @Override
                public void onConnectivityRecovered() {

                }

                @Override
                public void onCastDeviceDetected(final MediaRouter.RouteInfo info) {

                }

                @Override
                public void onConnectionFailed(ConnectionResult result) {

                }
            };
            mCastManager.reconnectSessionIfPossible(20);
    }

    /**
     * Builds movie metadata with the title and subtitle and adds the logo and placeholder images
     * in that order, skipping either when its URL is empty. A URL ending in .m3u8 is sent as HLS
     * and any other as MP4, and isLive chooses a live or a buffered stream. For example, a live
     * .m3u8 URL becomes application/x-mpegURL with STREAM_TYPE_LIVE. The media is then bundled and
     * the cast controller activity opens from position 0 with playback starting.
     */
    protected void startCast(Boolean isLive, String title, String subTitle, String logoUrl , String placeHolderUrl, String url, Context context) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        if (!logoUrl.equals("")) movieMetadata.addImage(new WebImage(Uri.parse(logoUrl)));
        if (!placeHolderUrl.equals(""))
            movieMetadata.addImage(new WebImage(Uri.parse(placeHolderUrl)));

        String contentType = "video/mp4";
        if (url.endsWith(".m3u8")) contentType = "application/x-mpegURL";
        int streamType = isLive?MediaInfo.STREAM_TYPE_LIVE:MediaInfo.STREAM_TYPE_BUFFERED;
        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setContentType(contentType)
                .setStreamType(streamType)
                .setMetadata(movieMetadata)
                .build();

        Bundle mediaBundle = com.google.android.libraries.cast.companionlibrary.utils.Utils.mediaInfoToBundle(mediaInfo);
        mCastManager.startVideoCastControllerActivity(context, mediaBundle, 0, true);
    }
}
