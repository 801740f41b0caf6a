package com.velsarix.utils;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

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

/**
 * Action bar screen with an embedded player in R.id.video_frame of the layout getView names. It
 * plays the "videoitem" extra at once, or the item later passed to preparePlayerLayout.
 */
public class ExoPlayerActionBarActivity extends ActionBarActivity implements PlaybackControlLayer.FullscreenCallback {

	private ImaPlayer imaPlayer;
	private PublisherAdView mediationAd;
	private FrameLayout videoPlayerContainer;
	private boolean isLive;
	private VideoCastManager mCastManager;
	private VideoCastConsumer mCastConsumer;
	private VideoListItem videoItem;
	/** Between onResume and onPause, when the current item's cast consumer is registered. */
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getView());
		videoPlayerContainer = (FrameLayout) findViewById(R.id.video_frame);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.get("videoitem") != null)
			preparePlayerLayout(extras.getBoolean("live"), (VideoListItem) extras.get("videoitem"));
	}

	/** The layout shown; it must contain R.id.video_frame. */
	protected int getView() {
		return R.layout.activity_exoplayer;
	}

	/** Plays item in the video frame, replacing whatever played there before. */
	public void preparePlayerLayout(boolean live, final VideoListItem item) {
		// Swapped in while resumed: the old item's consumer leaves as in onPause, and the new one
		// is registered below as in onResume.
		if (resumed && videoItem != null && videoItem.castEnable) {
			mCastManager.decrementUiCounter();
			mCastManager.removeVideoCastConsumer(mCastConsumer);
		}
		isLive = live;
		videoItem = item;
		// Held only while the window is visible, as long as a video is on screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (videoItem.castEnable) {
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
					if (isLive) {
						Util.trackScreen(ExoPlayerActionBarActivity.this, "Cast - Live");
					}
					else {
						Util.trackScreen(ExoPlayerActionBarActivity.this, String.format("Cast Videos - %s - %s - %s - %s", item.showName, item.date, item.title, item.remoteID));
					}
					MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
					mediaMetadata.putString(MediaMetadata.KEY_TITLE, item.showName);
					mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, item.title);
					if (!TextUtils.isEmpty(item.castWallPaper)) {
						mediaMetadata.addImage(new WebImage(Uri.parse(item.castWallPaper)));
					}

					MediaInfo mediaInfo = new MediaInfo.Builder(item.url).setContentType(isLive ? "application/vnd.apple.mpegurl":"video/mp4")
							.setStreamType(isLive ? MediaInfo.STREAM_TYPE_LIVE:MediaInfo.STREAM_TYPE_BUFFERED)
							.setMetadata(mediaMetadata)
							.build();
					Bundle bundle = Utils.mediaInfoToBundle(mediaInfo);
					// Casting starts at the local player's position; playback continues in the
					// cast controller activity.
					mCastManager.startVideoCastControllerActivity(ExoPlayerActionBarActivity.this, bundle, imaPlayer.getContentPlayer() != null ? imaPlayer.getContentPlayer().getCurrentPosition():0, true);
					super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
					finish();
				}

			};

			mCastManager.reconnectSessionIfPossible(20);
			if (resumed) {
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

	private void createImaPlayer(VideoListItem videoItem) {
		if (imaPlayer != null)
			imaPlayer.release();
		if (mediationAd != null)
			mediationAd.destroy();
		mediationAd = null;

		videoPlayerContainer.removeAllViews();

		Resources res = getResources();
		imaPlayer = new ImaPlayer(this, videoPlayerContainer, new Video(videoItem.url, isLive ? Video.VideoType.HLS : Video.VideoType.MP4), videoItem.title, videoItem.adExtras, videoItem.prerollTag, isLive, videoItem.remoteID, res.getString(R.string.ingrain_id), true);
		// Embedded, so the fullscreen toggle hides and shows this screen's action bar.
		imaPlayer.setFullscreenCallback(this);
		imaPlayer.setLogoImage(res.getDrawable(R.drawable.ic_launcher));
		if (!TextUtils.isEmpty(videoItem.overLayUrl)) {
			mediationAd = new PublisherAdView(this);
			mediationAd.setAdUnitId(videoItem.overLayUrl);
			mediationAd.setAdSizes(ExoPlayerActivity.getadSize(videoItem.addSize));
			imaPlayer.addOverlayAdView(mediationAd);
		}
		if (videoItem.castEnable) {
			mCastManager.addMediaRouterButton(imaPlayer.getMediaRouteButton());
		}
		imaPlayer.play();
	}

	@Override
	public void onPause() {
		if (mediationAd != null) {
			mediationAd.pause();
		}
		if (imaPlayer != null)
			imaPlayer.pause();
		resumed = false;
		// Pairs with the add and increment in onResume.
		if (videoItem != null && videoItem.castEnable) {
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
		if (imaPlayer != null)
			imaPlayer.resume();
		if (videoItem != null && videoItem.castEnable) {
			mCastManager = VideoCastManager.getInstance();
			mCastManager.addVideoCastConsumer(mCastConsumer);
			mCastManager.incrementUiCounter();
		}
		resumed = true;
	}

	@Override
	protected void onDestroy() {
		if (mediationAd != null) {
			mediationAd.destroy();
		}
		if (imaPlayer != null)
			imaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onGoToFullscreen(String shareUrl) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();
	}

	@Override
	public void onReturnFromFullscreen(String shareUrl) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.show();
	}
}
