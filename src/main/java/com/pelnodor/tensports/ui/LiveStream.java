/*
 * Runs the live channel screen: a player fragment for the stream, a quality switch in the menu, a
 * pull-to-refresh schedule list and a bottom ad. Playback starts once the player fragment's
 * activity is created, which calls playLive. playLive casts when a device is connected and
 * otherwise passes liveItem to the fragment found by PLAYER_TAG. The schedule goes through
 * loadSchedule and downloadData: the parse step fills scheduleList and the response step hands a
 * copy of it to scheduleAdapter. The cast consumer and UI counter are registered in onResume and
 * removed in onPause, so they are held only while the screen is in front.
 */
package com.pelnodor.tensports.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.SnrStringRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.velsarix.utils.ExoPlayerFragment;
import com.velsarix.utils.VideoListItem;
import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.data.BaseAdapterItem;
import com.pelnodor.tensports.data.Schedule;
import com.pelnodor.tensports.utils.JSONHelper;
import com.pelnodor.tensports.utils.RecyclerViewAdapter;
import com.pelnodor.tensports.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The live channel: an embedded player on the SD or HD stream, a quality switch, and the channel's
 * schedule below it.
 */
public class LiveStream extends Drawer {

    protected static final String LIVE = "Live";
    protected static final String LIVE_TITLE = "Sports Channel - Live";
    /**
     * The bottom and overlay ad unit ids are this base plus "_bottom" or "_overlay".
     */
    protected static final String DFP_LIVE_BASE = "/YOUR_DFP_NETWORK_CODE/live_ad_unit";
    protected static final String PLAYER_TAG = "live_player";
    SwipeRefreshLayout swipeLayout;
    private RecyclerViewAdapter scheduleAdapter;
    /**
     * Written by the request's parse step and read in onResponse; the adapter never gets this list
     * itself, only copies of it.
     */
    private ArrayList<BaseAdapterItem> scheduleList = new ArrayList<BaseAdapterItem>();

    /**
     * The embedded player. Its view exists only once the activity is created, so it asks the
     * screen to start the stream from there.
     */
    public static class LivePlayerFragment extends ExoPlayerFragment {
        @Override
        public int getViewId() {
            return R.layout.activity_exoplayer;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ((LiveStream) getActivity()).playLive();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackScreen(this, LIVE);

        setContentView(R.layout.live_stream);

        prepareDrawerLayout(LIVE);
        prepareCast(R.id.miniController);

        adsBottomContainer = (LinearLayout) findViewById(R.id.adBottomContainer);
        bottomAdView = new PublisherAdView(this);
        bottomAdView.setAdSizes(Utils.getadSize(this));
        bottomAdView.setAdUnitId(DFP_LIVE_BASE + "_bottom");
        // Reserves the ad's full pixel height before any ad loads, so the schedule below does not
        // shift when the ad arrives.
        adsBottomContainer.setMinimumHeight(Utils.getadSize(this).getHeightInPixels(this));
        adsBottomContainer.addView(bottomAdView);

        // A restored player fragment comes back by itself, so one is added on a fresh start only.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.player_container, new LivePlayerFragment(), PLAYER_TAG).commit();
        }

        RecyclerView view = (RecyclerView) findViewById(R.id.schedule_list);
        view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled by the first download's response.
        scheduleAdapter = new RecyclerViewAdapter(this, R.layout.schedule_item, new ArrayList<BaseAdapterItem>());
        view.setAdapter(scheduleAdapter);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(R.color.red, R.color.orange,
                R.color.yellow, R.color.blue);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Utils.trackEvent(LiveStream.this, "UI", "Click", "Refresh", null);
                // The spinner keeps turning until loadSchedule's offline branch or a response or
                // error callback stops it.
                loadSchedule();
            }
        });

        loadSchedule();
    }

    /**
     * The stream of the stored quality; an HLS live item with the overlay ad and cast enabled.
     */
    protected VideoListItem liveItem() {
        // Each call rereads the stored quality, so a call made after the quality changes gets the
        // other stream.
        String url = AppData.isLiveQualityHD(this) ? "http://live.example/tensports/hd.m3u8"
                : "http://live.example/tensports/sd.m3u8";
        return new VideoListItem("0", LIVE_TITLE, "Sports Channel", url, null, null, null, null,
                DFP_LIVE_BASE + "_overlay", Utils.getAdSizeName(this), null, null, null, null,
                null, null, true);
    }

    /**
     * Casts the live stream when a device is connected, otherwise (re)starts the embedded player.
     */
    void playLive() {
        // The item is built before the branch because both paths use it: casting needs only its
        // URL, and the embedded player needs the whole item.
        VideoListItem item = liveItem();
        if (mCastManager.isConnected()) {
            Utils.trackScreen(this, "Cast " + LIVE_TITLE);
            startCast(true, LIVE_TITLE, "Sports Channel", "", "", item.url, this);
        } else {
            ((ExoPlayerFragment) getSupportFragmentManager().findFragmentByTag(PLAYER_TAG))
                    .preparePlayerLayout(true, item);
        }
    }

    private String qualityName() {
        return getResources().getString(AppData.isLiveQualityHD(this) ? R.string.quality_hd : R.string.quality_sd);
    }

    @Override
    public void onPause() {
        // Undoes onResume's add and increment in reverse order, and the ad is paused before the
        // activity itself pauses.
        mCastManager.decrementUiCounter();
        mCastManager.removeVideoCastConsumer(mCastConsumer);
        bottomAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The manager is fetched again before the consumer is added, and every resume makes a
        // fresh ad request.
        mCastManager = VideoCastManager.getInstance();
        mCastManager.addVideoCastConsumer(mCastConsumer);
        mCastManager.incrementUiCounter();

        bottomAdView.resume();
        bottomAdView.loadAd(new PublisherAdRequest.Builder().build());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        isClosed = true;
        mMini.removeOnMiniControllerChangedListener(mCastManager);
        mCastManager.removeMiniController(mMini);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live, menu);
        mediaRouteMenuItem = mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        mediaRouteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only records the cast click for analytics.
                Utils.trackEvent(LiveStream.this, "UI", "Cast", LIVE, null);
                return true;
            }
        });
        // The quality item's title names the stored quality, e.g. the quality_hd string when HD is
        // stored.
        menu.findItem(R.id.action_quality).setTitle(qualityName());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_quality) {
            // Once the stored quality is changed, both the title and the stream are reread from
            // it, so they stay in step; playLive then casts or restarts the embedded player with
            // the new URL.
            AppData.switchLiveQuality(this);
            item.setTitle(qualityName());
            playLive();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadSchedule() {
        // When offline, no request is made: the spinner is stopped, because a pull may have
        // started it, and a toast is shown.
        if (Utils.isConnectedToInternet(this)) {
            downloadData();
        } else {
            swipeLayout.setRefreshing(false);
            Toast.makeText(this, getResources().getString(R.string.not_connected),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void downloadData() {
        SnrStringRequest request = new SnrStringRequest(Utils.makeUrl(
                "http://api.example/tensports/android/schedule/", this),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        swipeLayout.setRefreshing(false);
                        // The adapter receives a copy, so the in-place clear that clearDataSet
                        // does on the next refresh empties only the adapter's list and never
                        // scheduleList.
                        scheduleAdapter.clearDataSet(new ArrayList<BaseAdapterItem>(scheduleList));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // isClosed is set in onDestroy, so an error that arrives after the screen
                        // is gone is dropped without a toast.
                        if (!isClosed) {
                            swipeLayout.setRefreshing(false);
                            Toast.makeText(LiveStream.this,
                                    getResources().getString(R.string.server_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ParseListener<String>() {
                    @Override
                    public void onParse(String response) throws VolleyError {
                        // Runs off the main thread; onResponse then shows the parsed rows.
                        try {
                            // buildList yields one Schedule per array element, so an empty array
                            // leaves the schedule empty.
                            ArrayList list = JSONHelper.buildList(Schedule.class, response, "schedule");
                            scheduleList = new ArrayList<BaseAdapterItem>(list);
                        } catch (JSONException e) {
                            // VolleyError is the only checked exception onParse may throw, so a
                            // malformed answer is rethrown as one.
                            throw new VolleyError(e);
                        }
                    }
                });
        AppData.getRequestQueue(getApplicationContext()).add(request);
    }
}
