/*
 * Shows a grid of videos drawn from a shared list, fills it first from the local content provider
 * and then from a web endpoint, and plays the chosen item through a cast device or a detail
 * screen, with banner and interstitial ads around it. onCreate builds the adapter, and an empty
 * list starts the cursor loader; onLoadFinished turns rows into Video objects, merges them into
 * the list, redraws and calls refresh. downloadData's parse callback stores the parsed videos in
 * the database and in the list, and its response callback redraws the grid. A tap stores the item
 * in the video field; if an interstitial is ready it is shown and its close listener plays that
 * stored item. Subclasses change the source through hooks such as getShowID, prepareUrl, videoList
 * and getType.
 */
package com.pelnodor.tensports.ui;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.SnrStringRequest;
import com.android.volley.toolbox.plus.BitmapCache;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.velsarix.utils.VideoListItem;
import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.data.BaseAdapterItem;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;
import com.pelnodor.tensports.db.DBUtils;
import com.pelnodor.tensports.provider.VideoContract;
import com.pelnodor.tensports.utils.JSONHelper;
import com.pelnodor.tensports.utils.RecyclerViewAdapter;
import com.pelnodor.tensports.utils.Settings;
import com.pelnodor.tensports.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * Supplies cursor loader callbacks for the provider query and exposes its ImageLoader to callers
 * through getImageLoaderInstance.
 */
public class VideosList extends Drawer implements LoaderManager.LoaderCallbacks<Cursor>,
		ImageLoader.ImageLoaderProvider {

    protected static final String VIDEOS = "Videos";
    protected static final String DFP_VIDEO_BASE = "/YOUR_DFP_NETWORK_CODE/videos_ad_unit";
    protected RecyclerView.LayoutManager RVLayoutManager;
	SwipeRefreshLayout swipeLayout;
	private ImageLoader imageLoader;
	private BitmapCache imageCache;
	/**
	 * Last item tapped in the grid, kept here so the interstitial close listener can play it after
	 * the ad is dismissed.
	 */
	Video video = null;
	/**
	 * Created in prepareLayout and cast to RecyclerViewAdapter wherever it is used.
	 */
	protected RecyclerView.Adapter videoAdapter = null;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Utils.trackScreen(this, getScreenName());

        // Layout comes from the getView hook and must be set before any findViewById call below.
        setContentView(getView());

		drawerCaller();
		prepareCast(R.id.miniController);

        // The image loader built on this cache is what getImageLoaderInstance returns; onDestroy
        // clears the cache.
        imageCache = BitmapCache.getInstance(getSupportFragmentManager());
        imageLoader = new ImageLoader(AppData.getImageRequestQueue(this), imageCache);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeResources(R.color.red, R.color.orange,
				R.color.yellow, R.color.blue);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
                Utils.trackScreen(VideosList.this, getScreenName());
                Utils.trackEvent(VideosList.this, "UI", "Click", "Refresh", null);

				// When offline, the spinner is stopped at once because no request will end it.
				if (Utils.isConnectedToInternet(VideosList.this)) {
					downloadData();
				} else {
					Toast.makeText(
							VideosList.this,
							getResources().getString(R.string.not_connected),
							Toast.LENGTH_SHORT).show();
					if (swipeLayout.isRefreshing())
						swipeLayout.setRefreshing(false);
				}

				// Hide the refreshing animation after a timeout
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Stop the refresh animation of swipe layout
						swipeLayout.setRefreshing(false);
					}
				}, 10000);
			}
		});

		adsBottomContainer = (LinearLayout) findViewById(R.id.adBottomContainer);

		// A new ad request is made for this interstitial on each onResume; dismissing it continues
		// playback of the stored item.
		interstitialAd = new PublisherInterstitialAd(this);
		interstitialAd.setAdUnitId(DFP_VIDEO_BASE + "_interstitial");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				closeProgressDialog();
				// Cast is preferred when a device is connected; otherwise the item opens in
				// VideoDetails.
				if (video != null) {
					if (mCastManager.isConnected()) {
                        Utils.trackScreen(VideosList.this, "Cast " + VIDEOS + " - " + video.showName + " - " + video.getDate() + " - " + video.getTitle()
                                + " - " + video.getRemoteId());
						startCast(false, VIDEOS, video.getTitle(),
								video.getBitmapUrl(), video.getBitmapUrl(), video.urlVideo, VideosList.this);
					} else {
						Intent intent = new Intent(VideosList.this,
								VideoDetails.class);
						VideoListItem videoListItem = new VideoListItem(
								String.valueOf(video.remoteID),
								video.getTitle(), video.showName, video.urlVideo,
								video.getDate(), video.duration,
								video.getDescription(), video.absoluteURL,
								DFP_VIDEO_BASE + "_overlay",
								Utils.getAdSizeName(VideosList.this), null,
								"https://pubads.g.doubleclick.net/gampad/ads?sz=400x300&iu=/YOUR_DFP_NETWORK_CODE/vod_preroll_ad_unit&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]",
								Settings.VAST_POSTER,
								Settings.VAST_PRODUCT, Settings.VAST_TICKER,
								null, true);
						intent.putExtra("videoitem", videoListItem);
						intent.putExtra("live", false);
						intent.putExtra("parent", getParentClass());
						startActivity(intent);
					}
				}
			}
		});

		// Must run before the loader starts, because onLoadFinished and refreshVideoList write
		// into the adapter created here.
		prepareLayout();

		// Only an empty, non-null list triggers the provider query. A filled list is shown as is,
		// and a null list leaves the grid empty, with no load started here.
		if (videoList() != null && videoList().size() == 0) {
			getLoaderManager().initLoader(1, null, this);
		} else {
			refreshVideoList();
		}

	}

    protected Class getParentClass() {
        return VideosList.class;
    }

    protected String getScreenName() {
        return VIDEOS;
    }

    @Override
	public void onPause() {
		// Balances the consumer registration and UI counter increment done in onResume.
		mCastManager.decrementUiCounter();
		mCastManager.removeVideoCastConsumer(mCastConsumer);

		if (bottomAdView != null) {
			bottomAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Fetches the singleton again on each resume and registers the consumer that onPause
		// removes.
		mCastManager = VideoCastManager.getInstance();
		mCastManager.addVideoCastConsumer(mCastConsumer);
		mCastManager.incrementUiCounter();

		// Any exception from the live-stream check is ignored, so the mini controller title stays
		// as it was.
		try {
            if (mCastManager.isRemoteStreamLive()) {
                mMini.setTitle(String.format(Locale.US, "%s - Live", "Sports Channel"));
            }
        } catch (Exception e) {}

		// A new request on each resume gives the interstitial a fresh ad after one has been shown.
		if (interstitialAd != null) {
			PublisherAdRequest request = new PublisherAdRequest.Builder().build();
			interstitialAd.loadAd(request);
		}

		if (bottomAdView != null) {
			bottomAdView.resume();
			PublisherAdRequest request = new PublisherAdRequest.Builder().build();
			bottomAdView.loadAd(request);
		}
		super.onResume();
	}

    /**
     * Creates the banner only once. The container check keeps repeated calls from adding a second
     * banner view.
     */
    protected void loadAd() {
        if (bottomAdView == null) {
            bottomAdView = new PublisherAdView(this);
            bottomAdView.setAdSizes(Utils.getadSize(this));
            bottomAdView.setAdUnitId(dfp_Video_Id());
        }
        if (adsBottomContainer != null && adsBottomContainer.getChildCount() == 0) {
            // Reserves the banner height before the ad arrives.
            adsBottomContainer.setMinimumHeight(Utils.getadSize(this).getHeightInPixels(this));
            adsBottomContainer.addView(bottomAdView);
        }
    }

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Flag read by the Volley error listener and the loader callbacks so they skip UI work
		// once the screen is being destroyed.
		isClosed = true;
		if (imageCache != null) {
			imageCache.clearCache();
		}
		closeProgressDialog();
		if (mCastManager != null) {
			if (mMini != null) {
				mMini.removeOnMiniControllerChangedListener(mCastManager);
				mCastManager.removeMiniController(mMini);
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_videos, menu);
		// Adds the cast route button; a click is only tracked, and returning true marks the click
		// as handled here.
		mediaRouteMenuItem = mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
		mediaRouteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Utils.trackEvent(VideosList.this, "UI", "Cast", VIDEOS, null);
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows a progress dialog and downloads only when online. Offline it does nothing and shows no
	 * message.
	 */
	public void refresh() {
		if (Utils.isConnectedToInternet(this)) {
			showProgressDialog(getResources().getString(R.string.load_videos));
			downloadData();
		}
	}

	/**
	 * Fetches the list from prepareUrl. The request is queued only when that URL is non-null.
	 */
	public void downloadData() {
		SnrStringRequest request = new SnrStringRequest(Utils.makeUrl(
				prepareUrl(), this),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// On success, both the spinner and the dialog are closed before the grid
						// is redrawn from the shared list.
						if (swipeLayout.isRefreshing())
							swipeLayout.setRefreshing(false);
						closeProgressDialog();
						refreshVideoList();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Skips the toast and UI changes if the activity is already being
						// destroyed.
						if (!isClosed) {
							if (swipeLayout.isRefreshing())
								swipeLayout.setRefreshing(false);
							closeProgressDialog();
							Toast.makeText(
									VideosList.this,
									getResources().getString(
											R.string.server_error),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ParseListener<String>() {
					@Override
					public void onParse(String response) throws VolleyError {
						// Parses the response into Video objects of the getType kind, updates the
						// database for the current show against the existing list, then merges
						// each new item into that list.
						try {
							ArrayList<Video> newVideos = JSONHelper.buildList(
									Video.class, response, getType());
							DBUtils.updateVideos(VideosList.this,
									videoList(), newVideos, getShowID());
							for (int i = 0; i < newVideos.size(); i++) {
								AppData.addToVideoList(newVideos.get(i), videoList());
							}
						} catch (JSONException e) {
							// A JSON failure is rethrown as a VolleyError, so the parse step fails
							// through Volley's error type.
							throw new VolleyError(e);
						}
					}
				});
		if (prepareUrl() != null) {
			AppData.getRequestQueue(getApplicationContext()).add(request);
		}
	}

	public void prepareLayout() {
        loadAd();

		RecyclerView view = (RecyclerView) findViewById(R.id.gridView);
		// Grid is three columns on tablets and two on phones.
		if (Utils.isTablet(this)) {
			RVLayoutManager = new GridLayoutManager(this, 3);
		} else {
			RVLayoutManager = new GridLayoutManager(this, 2);
		}

        view.setLayoutManager(RVLayoutManager);
		// Adapter starts empty; refreshVideoList fills it.
		videoAdapter = new RecyclerViewAdapter(this,
                R.layout.video_item, new ArrayList<BaseAdapterItem>());
		view.setAdapter(videoAdapter);

		((RecyclerViewAdapter) videoAdapter).SetOnItemClickListener(clickListener());
	}

    /**
     * Copies the videos into a new list typed as BaseAdapterItem, because an ArrayList of Video
     * cannot be passed where an ArrayList of BaseAdapterItem is expected; the adapter gets that
     * separate list.
     */
    protected void refreshVideoList() {
		if (videoList() != null) {
			ArrayList<BaseAdapterItem> list = new ArrayList<>();
			list.addAll(videoList());
			((RecyclerViewAdapter) videoAdapter).clearDataSet(list);
		}
	}

	@Override
	public void loadDataFromDB() {
	}

	@Override
	public void onLoadDataCompleted() {
		refreshVideoList();
		if (!isClosed) {
			refresh();
		}
	}

	protected void drawerCaller() {
		prepareDrawerLayout(VIDEOS);
	}

	/**
	 * Banner unit is the base path with "_bottom" appended; subclasses can return another unit.
	 */
	protected String dfp_Video_Id() {
		return DFP_VIDEO_BASE + "_bottom";
	}

	protected int getView() {
		return R.layout.video_list;
	}

	/**
	 * Defaults to the list shared through AppData. All loading and merging in this class goes
	 * through this method.
	 */
	protected ArrayList<Video> videoList() {
		return AppData.videoList;
	}

	protected Show getShow() {
		return null;
	}

	/**
	 * -1 makes the provider path end in "video/show/-1" and is also passed to
	 * DBUtils.updateVideos.
	 */
	protected int getShowID() {
		return -1;
	}

	protected String getType() {
		return "videos";
	}

	protected String prepareUrl() {
		return String.format(Locale.US, "%s?bw=%d&bh=%d",
				"http://content.example/app/android/video/list/", AppData.getdimThumbWidth(this, true),
				AppData.getdimThumbHeight(this, true));
	}

	protected RecyclerViewAdapter.OnItemClickListener clickListener() {
		return new RecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Stored in the field, not just passed on, because if an interstitial is shown
				// playVideo returns and the close listener reads the field later.
				video = (Video) ((RecyclerViewAdapter) videoAdapter).getItem(position);
                playVideo(video);
			}
		};
	}

    /**
     * Order of checks: offline shows a long toast; a loaded interstitial is shown and playback
     * waits for its close; otherwise the item is cast or opened. The parameter shadows the field,
     * and only the field is used after an interstitial closes.
     */
    protected void playVideo(Video video) {
        if (Utils.isConnectedToInternet(VideosList.this)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if (video != null) {
                if (mCastManager.isConnected()) {
                    Utils.trackScreen(this, "Cast " + VIDEOS + " - " + video.showName + " - " + video.getDate() + " - " + video.getTitle()
                            + " - " + video.getRemoteId());
                    startCast(false, VIDEOS, video.getTitle(),
                            video.getBitmapUrl(), video.getBitmapUrl(), video.urlVideo, VideosList.this);
                } else {
                    Intent intent = new Intent(this, VideoDetails.class);
                    // The item carries the overlay ad unit and the VAST preroll tag, whose
                    // bracketed placeholders are left as literal text here.
                    VideoListItem videoListItem = new VideoListItem(String
                            .valueOf(video.remoteID),
                            video.getTitle(), video.showName,
                            video.urlVideo, video.getDate(),
                            video.duration, video.getDescription(),
                            video.absoluteURL, DFP_VIDEO_BASE + "_overlay",
                            Utils.getAdSizeName(this), null,
                            "https://pubads.g.doubleclick.net/gampad/ads?sz=400x300&iu=/YOUR_DFP_NETWORK_CODE/vod_preroll_ad_unit&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]",
                            Settings.VAST_POSTER,
                            Settings.VAST_PRODUCT, Settings.VAST_TICKER, null, true);
                    intent.putExtra("videoitem", videoListItem);
                    intent.putExtra("live", false);
                    // Passes the screen class, from getParentClass, on to the detail activity.
                    intent.putExtra("parent", getParentClass());
                    startActivity(intent);
                }
            }
        } else {
            Toast.makeText(VideosList.this, getResources().getString(R.string.not_connected), Toast.LENGTH_LONG).show();
        }
    }

	@Override
	public ImageLoader getImageLoaderInstance() {
		return imageLoader;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Builds a URI such as base/video/show/-1 for the default show id.
		Uri videoQuery = VideoContract.BASE_CONTENT_URI.buildUpon()
                .appendPath("video").appendPath("show")
				.appendPath(String.valueOf(getShowID())).build();
		// Newest first, by descending REMOTE_ID.
		return new CursorLoader(this, videoQuery, VideoContract.VideoQuery.PROJECTION, null,
				null, "REMOTE_ID DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Rows are read only when the cursor has at least one; an empty result skips building
		// items and redrawing.
		if (cursor.moveToFirst()) {
			do {
				// Column indexes follow VideoContract.VideoQuery.PROJECTION
				Video video = new Video();
                video._id = cursor.getInt(VideoContract.VideoQuery.COL_VIDEO_BASE_INDEX);
                video.remoteID = cursor.getInt(VideoContract.VideoQuery.COL_VIDEO_REMOTE_ID);
				video.showID = cursor.getInt(VideoContract.VideoQuery.COL_VIDEO_SHOW_REMOTE_ID);
				video.showName = cursor.getString(VideoContract.VideoQuery.COL_VIDEO_SHOW_NAME);
				video.title = cursor.getString(VideoContract.VideoQuery.COL_VIDEO_TITLE);
				video.description = cursor.getString(VideoContract.VideoQuery.COL_VIDEO_DESCRIPTION);
                video.hash = cursor.getString(VideoContract.VideoQuery.COL_VIDEO_HASH);
                video.duration = cursor.getString(VideoContract.VideoQuery.COL_VIDEO_DURATION);
				video.date = Utils.getDateObj(cursor.getString(VideoContract.VideoQuery.COL_VIDEO_DATE));
                video.urlThumb = cursor
						.getString(VideoContract.VideoQuery.COL_VIDEO_BITMAP_URL);
				video.urlVideo = cursor
						.getString(VideoContract.VideoQuery.COL_VIDEO_HTTP_LQ_URL);
                video.absoluteURL = cursor
                        .getString(VideoContract.VideoQuery.COL_VIDEO_WEB_URL);
				// Merges each row into the shared list through AppData, not into the adapter; the
				// grid changes only at the redraw below.
				AppData.addToVideoList(video, videoList());
			} while (cursor.moveToNext());
			cursor.close();
			refreshVideoList();
		}
		// The network refresh runs whether or not the database had rows, unless the activity is
		// closing.
		if (!isClosed) {
			refresh();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

}
