/*
 * Plays one VideoListItem, taken from the launching intent's extras, in a screen that hides its
 * action bar. createImaPlayer builds an ImaPlayer inside the video_frame container and may add an
 * overlay PublisherAdView. The lifecycle methods pause, resume and release the player and the ad.
 * For a castable item they also register the cast consumer and the UI counter. When a Cast
 * application connects, the consumer sends the current item and playback position to the cast
 * controller screen and finishes this activity.
 */
package com.velsarix.utils;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;
import com.google.android.libraries.mediaframework.layeredvideo.PlaybackControlLayer;

import java.util.HashMap;
import java.util.Map;

public class ExoPlayerActivity extends FragmentActivity implements PlaybackControlLayer.FullscreenCallback{

	/**
	 * Replaced on every item change by createImaPlayer; the cast consumer reads its content
	 * player's position at handoff.
	 */
	private ImaPlayer imaPlayer;
	/**
	 * Null unless the current item has an overlay ad unit id, so every lifecycle use checks for
	 * null first.
	 */
	private PublisherAdView mediationAd;
	private FrameLayout videoPlayerContainer;
	/**
	 * Chooses HLS or MP4 for local playback, and the HLS or MP4 content type and live or buffered
	 * stream type sent to the cast device.
	 */
	private boolean isLive;
	private VideoCastManager mCastManager;
	private VideoCastConsumer mCastConsumer;
	private VideoListItem	videoItem;
	/**
	 * A new lock is created and acquired in each onStart and released in onStop.
	 */
	public PowerManager.WakeLock wakeLock = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are used without a null check, so the launching intent must carry "live" and
		// "videoitem".
		Bundle	extras	= getIntent().getExtras();
		View	v = getLayoutInflater().inflate(R.layout.activity_exoplayer, null);
		ActionBar actionBar = getActionBar();
		if(actionBar != null)
			actionBar.hide();

		videoPlayerContainer = (FrameLayout) v.findViewById(R.id.video_frame);
		isLive	= extras.getBoolean("live");
		videoItem = (VideoListItem)extras.get("videoitem");

		// The cast objects are built for every item, since a later intent may bring a castable one.
		// Every use of them checks the current item's flag first.
		mCastManager = VideoCastManager.getInstance();
		mCastConsumer = new VideoCastConsumerImpl()
		{
			@Override
			public void onCastAvailabilityChanged(boolean castPresent)
			{
				// INVISIBLE rather than GONE keeps the button's space in the control layout while
				// no cast device is found.
				imaPlayer.getMediaRouteButton().setVisibility(castPresent ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
					boolean wasLaunched)
			{
			    // The consumer reads isLive and videoItem when it is called, so after onNewIntent
			    // it casts the item that is current then.
			    if((ExoPlayerActivity.this.isLive)){
					Util.trackScreen(ExoPlayerActivity.this,"Cast - Live");
				}
				else{
					Util.trackScreen(ExoPlayerActivity.this,String.format("Cast Videos - %s - %s - %s - %s", videoItem.showName, videoItem.date, videoItem.title, videoItem.remoteID));
				}
				MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
				mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoItem.showName);
				mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, videoItem.title);
				if(!TextUtils.isEmpty(videoItem.castWallPaper)){
					mediaMetadata.addImage(new WebImage(
							Uri.parse(videoItem.castWallPaper)));
					mediaMetadata.addImage(new WebImage(
							Uri.parse(videoItem.castWallPaper)));
				}

				// For example, a live item is sent as an Apple HLS playlist with STREAM_TYPE_LIVE,
				// and any other item as video/mp4 with STREAM_TYPE_BUFFERED.
				MediaInfo mediaInfo = new MediaInfo.Builder(videoItem.url).setContentType(isLive ? "application/vnd.apple.mpegurl":"video/mp4")
						.setStreamType(isLive ? MediaInfo.STREAM_TYPE_LIVE:MediaInfo.STREAM_TYPE_BUFFERED)
						.setMetadata(mediaMetadata)
						.build();
				Bundle bundle = Utils.mediaInfoToBundle(mediaInfo);
				// Casting starts at the local player's current position, or at 0 when no content
				// player exists yet.
				mCastManager.startVideoCastControllerActivity(ExoPlayerActivity.this, bundle, imaPlayer.getContentPlayer() != null ? imaPlayer.getContentPlayer().getCurrentPosition():0, true);
				super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
				// Playback has moved to the cast device, so the local screen closes.
				finish();
			}

		};

		// Only castable items try to rejoin an earlier cast session.
		if(videoItem.castEnable)
			mCastManager.reconnectSessionIfPossible(20);

		// The content view is set before the player is built, so the player attaches to the
		// container that is now on screen.
		setContentView(v);
		createImaPlayer(videoItem);
		// Create an ad request.
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		// Start loading the ad in the background.
		if (mediationAd != null)
			mediationAd.loadAd(adRequest);
	}

	@Override
	protected void onStop() {
		wakeLock.release();
		super.onStop();
	}

	@Override
	protected void onStart() {
		PowerManager	pm	= (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A screen-bright lock keeps the display on during playback while the activity is visible.
		wakeLock			= pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VideoPlayer");
		wakeLock.acquire();
		super.onStart();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(videoItem != null){
			// For castable items, volume keys go to the cast device with a step of 0.5; returning
			// true stops the local volume from also changing.
			if(videoItem.castEnable && mCastManager.onDispatchVolumeKeyEvent(event, 0.5) ) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Items are compared by URL, ignoring case, so a new intent for the video already playing
		// leaves playback running.
		VideoListItem newItem = (VideoListItem)intent.getExtras().get("videoitem");
		if(videoItem != null){
			if(!newItem.url.equalsIgnoreCase(videoItem.url)){
				// isLive must be updated before createImaPlayer, which reads it to pick the video
				// type.
				isLive = intent.getExtras().getBoolean("live");
				videoItem = (VideoListItem)intent.getExtras().get("videoitem");
				createImaPlayer(videoItem);
				// Create an ad request.
				PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
				// Start loading the ad in the background.
				if (mediationAd != null)
					mediationAd.loadAd(adRequest);
			}
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		if (mediationAd != null) {
			mediationAd.pause();
		}
		if(imaPlayer != null)
			imaPlayer.pause();
		// This mirrors the registration in onResume, so each increment of the UI counter has a
		// matching decrement.
		if(videoItem != null)
			if(videoItem.castEnable) {
				mCastManager.decrementUiCounter();
				mCastManager.removeVideoCastConsumer(mCastConsumer);
			}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mediationAd != null) {
			mediationAd.resume();
		}
		if(imaPlayer != null)
			imaPlayer.resume();
		if(videoItem != null)
			if(videoItem.castEnable) {
				// The singleton is fetched again before the consumer is added.
				mCastManager = VideoCastManager.getInstance();
				mCastManager.addVideoCastConsumer(mCastConsumer);
				mCastManager.incrementUiCounter();
			}
	}

	@Override
	protected void onDestroy() {
		if (mediationAd != null) {
			mediationAd.destroy();
		}
		if(imaPlayer != null)
			imaPlayer.release();
		super.onDestroy();
	}
	
	public void createImaPlayer(VideoListItem videoItem) {
		// Releasing the previous player with its overlay ad and clearing the frame keeps exactly
		// one player in the container when the item changes.
		if(imaPlayer != null)
			imaPlayer.release();
		if(mediationAd != null)
			mediationAd.destroy();
		mediationAd = null;
		
		videoPlayerContainer.removeAllViews();
		
		Resources res = getResources();
		// The player is built without a fullscreen handler, since this screen is already
		// full-screen.
		imaPlayer = new ImaPlayer(this, videoPlayerContainer, new Video(videoItem.url, isLive ? Video.VideoType.HLS : Video.VideoType.MP4), videoItem.title, videoItem.adExtras, videoItem.prerollTag, isLive, videoItem.remoteID, res.getString(R.string.ingrain_id), false);
		imaPlayer.setFullscreenCallback(null);
		Map<String, String> customCtavalues  = new HashMap<String, String>();
		if(videoItem.showName != null)
			customCtavalues.put("showname", videoItem.showName);

		Drawable logoDrawable = res.getDrawable(R.drawable.ic_launcher);
		imaPlayer.setLogoImage(logoDrawable);
		// The overlay ad exists only when the item names an ad unit; its size comes from the
		// item's size string.
		if(!TextUtils.isEmpty(videoItem.overLayUrl)){
			mediationAd = new PublisherAdView(this);
			mediationAd.setAdUnitId(videoItem.overLayUrl);
			mediationAd.setAdSizes(getadSize(videoItem.addSize));
			imaPlayer.addOverlayAdView(mediationAd);
		}
		if(videoItem.castEnable) {
			// The route button is handed to the cast manager only for castable items.
			mCastManager.addMediaRouterButton(imaPlayer.getMediaRouteButton());
		}
		imaPlayer.play();
	 }

	@Override
	public void onGoToFullscreen(String shareUrl) {
		//Not used in Activity
	}
	
	@Override
	public void onReturnFromFullscreen(String shareUrl) {
		//Not used in Activity
	}
	
	
	/**
	 * Maps a size name, ignoring case: "medium" gives FULL_BANNER, "large" gives LEADERBOARD, and
	 * anything else gives BANNER. size must not be null.
	 */
	public static AdSize getadSize(String size){
		AdSize	admobSize	= AdSize.BANNER;	
		if(size.equalsIgnoreCase("medium")){
			admobSize	= AdSize.FULL_BANNER;	
		}
		if(size.equalsIgnoreCase("large")){
			admobSize	= AdSize.LEADERBOARD;	
		}
		return	admobSize;	
	}
 
}
