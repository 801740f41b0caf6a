/*
 * Embeds the same video playback as the activity in a fragment, which can swap items while it
 * stays on screen. A player is built by preparePlayerLayout. This happens from onCreateView when
 * the host intent has an item and "autoPlay", or whenever the host calls it. The lifecycle methods
 * pause, resume and release the player and the overlay ad, and register the cast consumer for
 * castable items. Fullscreen callbacks from the player hide or show the host's support action bar.
 * Orientation changes are passed on to the player.
 */
package com.velsarix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ExoPlayerFragment extends Fragment implements PlaybackControlLayer.FullscreenCallback {

	private ImaPlayer imaPlayer;
	private PublisherAdView mediationAd;
	private FrameLayout videoPlayerContainer;
	private boolean isLive;
	private VideoCastManager mCastManager;
	/**
	 * Holds the item now playing; it is null until preparePlayerLayout runs, and the lifecycle
	 * methods skip cast work in that case.
	 */
	private VideoListItem videoItem;
	private VideoCastConsumer mCastConsumer;
	public PowerManager.WakeLock wakeLock = null;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout comes from getViewId and must contain a FrameLayout with id video_frame.
		View view = getActivity().getLayoutInflater().inflate(getViewId(), null);


		videoPlayerContainer = (FrameLayout) view.findViewById(R.id.video_frame);
		Bundle extras = getActivity().getIntent().getExtras();
		// Without "autoPlay", nothing plays until the host calls preparePlayerLayout.
		if(extras!=null && extras.get("videoitem")!=null){
			if(extras.getBoolean("autoPlay")){
				preparePlayerLayout(extras.getBoolean("live"), (VideoListItem)extras.get("videoitem"));
			}
			
		}
		return view;
	}

	/**
	 * Layout resource inflated by onCreateView.
	 */
	public int getViewId() {
		return 0;
	}

	public void preparePlayerLayout(boolean	live, final VideoListItem	item){
		// Swapped in while resumed: the old item's consumer leaves as in onPause, and the new one
		// is registered below as in onResume.
		boolean resumed = isResumed();
		if(resumed && videoItem != null && videoItem.castEnable){
			mCastManager.decrementUiCounter();
			mCastManager.removeVideoCastConsumer(mCastConsumer);
		}
		isLive = live;
		videoItem = item;
		// Only castable items get a new consumer; for other items the fields keep whatever the
		// previous castable item left.
		if(videoItem.castEnable) {
			mCastManager = VideoCastManager.getInstance();
			mCastConsumer = new VideoCastConsumerImpl()
			{
				@Override
				public void onCastAvailabilityChanged(boolean castPresent)
				{
					imaPlayer.getMediaRouteButton().setVisibility(castPresent ? View.VISIBLE : View.INVISIBLE);
				}


				@Override
				public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
						boolean wasLaunched)
				{
					if((ExoPlayerFragment.this.isLive)){
						// Live casts are tracked by title; other casts are tracked by show, date,
						// title and remote id.
						Util.trackScreen(getActivity(),"Cast "+item.title);
					}
					else{
						Util.trackScreen(getActivity(),String.format("Cast Videos - %s - %s - %s - %s", item.showName, item.date, item.title, item.remoteID));
					}


					MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
					mediaMetadata.putString(MediaMetadata.KEY_TITLE, item.showName);
					mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, item.title);
					if(!TextUtils.isEmpty(item.castWallPaper)){
						mediaMetadata.addImage(new WebImage(
								Uri.parse(videoItem.castWallPaper)));
					}

					// The content type and stream type follow isLive at connect time, as in the
					// activity.
					MediaInfo mediaInfo = new MediaInfo.Builder(item.url).setContentType(isLive ? "application/vnd.apple.mpegurl":"video/mp4")
							.setStreamType(isLive ? MediaInfo.STREAM_TYPE_LIVE:MediaInfo.STREAM_TYPE_BUFFERED)
							.setMetadata(mediaMetadata)
							.build();
					Bundle bundle = Utils.mediaInfoToBundle(mediaInfo);
					mCastManager.startVideoCastControllerActivity(getActivity(), bundle, imaPlayer.getContentPlayer() != null ? imaPlayer.getContentPlayer().getCurrentPosition():0, true);
					super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
					// The host activity is finished after handoff, since playback has moved to the
					// cast device.
					getActivity().finish();
				}

			};

			mCastManager.reconnectSessionIfPossible(20);
			// If the fragment is not resumed yet, onResume does the registration, so the consumer
			// is never added twice.
			if(resumed){
				mCastManager.addVideoCastConsumer(mCastConsumer);
				mCastManager.incrementUiCounter();
			}
		}
		createImaPlayer(videoItem);
		// Create an ad request.
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		// Start loading the ad in the background.
		if (mediationAd != null)
			mediationAd.loadAd(adRequest);
	}

	@Override
	public void onStop() {
		wakeLock.release();
		super.onStop();
	}

	@Override
	public void onStart() {
		PowerManager pm = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
		// The lock comes from the host activity's PowerManager, because a fragment has no system
		// services of its own.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VideoPlayer");
		wakeLock.acquire();
		super.onStart();
	}	

	@Override
	public void onPause() {
		pausePlayer();
		super.onPause();

	}

	/**
	 * Pauses the ad and the player and unregisters casting. onPause calls it, and subclasses can
	 * call it to stop playback without leaving.
	 */
	protected void pausePlayer() {

		if (mediationAd != null) {
			mediationAd.pause();
		}
		if(imaPlayer != null)
			imaPlayer.pause();
		if(videoItem != null){
			if(videoItem.castEnable){
				mCastManager.decrementUiCounter();
				mCastManager.removeVideoCastConsumer(mCastConsumer);
			}
		}
	}

	@Override
	public void onResume() {
		// The ad and the player are resumed before super.onResume, and the cast consumer is added
		// only for a castable item.
		if (mediationAd != null) {
			mediationAd.resume();
		}
		if(imaPlayer != null)
			imaPlayer.resume();
		if(videoItem != null)
			if(videoItem.castEnable){
				mCastManager = VideoCastManager.getInstance();
				mCastManager.addVideoCastConsumer(mCastConsumer);
				mCastManager.incrementUiCounter();
			}

		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (mediationAd != null) {
			mediationAd.destroy();
		}
		if(imaPlayer != null)
			imaPlayer.release();
		super.onDestroy();
	}

	public void createImaPlayer(VideoListItem videoItem) {
		if(imaPlayer != null)
			imaPlayer.release();
		if(mediationAd != null)
			mediationAd.destroy();
		mediationAd = null;

		videoPlayerContainer.removeAllViews();

		Resources res = getResources();
		// Unlike the activity, the player is built with fullscreen support, and this fragment
		// receives the callbacks.
		imaPlayer = new ImaPlayer(getActivity(), videoPlayerContainer, new Video(videoItem.url, isLive ? Video.VideoType.HLS : Video.VideoType.MP4), videoItem.title, videoItem.adExtras, videoItem.prerollTag, isLive, videoItem.remoteID, res.getString(R.string.ingrain_id),true);
		imaPlayer.setFullscreenCallback(this);
		Map<String, String> customCtavalues  = new HashMap<String, String>();
		if(videoItem.showName != null)
			customCtavalues.put("showname", videoItem.showName);
		Drawable logoDrawable = res.getDrawable(R.drawable.ic_launcher);
		imaPlayer.setLogoImage(logoDrawable);
		if(!TextUtils.isEmpty(videoItem.overLayUrl)){
			mediationAd = new PublisherAdView(getActivity());
			mediationAd.setAdUnitId(videoItem.overLayUrl);
			mediationAd.setAdSizes(getadSize(videoItem.addSize));
			imaPlayer.addOverlayAdView(mediationAd);
		}
		if(videoItem.castEnable) {
			mCastManager.addMediaRouterButton(imaPlayer.getMediaRouteButton());
		}
		imaPlayer.play();
	}

	/**
	 * Same mapping as in the activity: "medium" gives FULL_BANNER, "large" gives LEADERBOARD, and
	 * anything else gives BANNER, ignoring case.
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

	@Override
	public void onGoToFullscreen(String shareUrl) {
		// The host must be an ActionBarActivity, or the cast fails; the bar is hidden so the video
		// can fill the screen.
		ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		if(actionBar != null)
			actionBar.hide();

	}

	@Override
	public void onReturnFromFullscreen(String shareUrl) {
		ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		if(actionBar != null)
			actionBar.show();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the orientation is passed on, so the player can change its layout.
		if(imaPlayer != null)
			imaPlayer.onImaPlayerConfigurationChange(newConfig.orientation);
	}
}
