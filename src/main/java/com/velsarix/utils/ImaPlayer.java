package com.velsarix.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.libraries.mediaframework.exoplayerextensions.Video;
import com.google.android.libraries.mediaframework.layeredvideo.PlaybackControlLayer;

import java.util.HashMap;

/**
 * Plays one video in the given container with the framework's VideoView, under a title, the logo,
 * the cast button, an optional overlay ad and an optional fullscreen toggle. There is no ad SDK, so
 * the preroll tag is never requested and content plays at once.
 */
public class ImaPlayer {

	private final Activity activity;
	private final FrameLayout container;
	private final Video video;
	private final boolean isLive;
	private final VideoView contentPlayer;
	private final ImageView logoView;
	private final ImageButton mediaRouteButton;
	private ImageButton fullscreenButton;
	private PlaybackControlLayer.FullscreenCallback fullscreenCallback;
	private boolean isFullscreen;
	/** Container height before going full screen, put back on return. */
	private int embeddedHeight;
	/** Position saved by pause, restored by resume (on-demand videos only). */
	private int pausedPosition;

	public ImaPlayer(Activity activity, FrameLayout container, Video video, String title,
			HashMap<String, String> adExtras, String prerollTag, boolean isLive, String remoteID,
			String ingrainId, boolean fullscreenToggle) {
		this.activity = activity;
		this.container = container;
		this.video = video;
		this.isLive = isLive;

		// Child 0 of the container: the video, centered.
		contentPlayer = new VideoView(activity);
		container.addView(contentPlayer, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setShadowLayer(2, 1, 1, Color.BLACK);
		titleView.setPadding(16, 16, 16, 16);
		container.addView(titleView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

		// Logo and cast button sit together in the top right corner.
		LinearLayout topRight = new LinearLayout(activity);
		logoView = new ImageView(activity);
		topRight.addView(logoView, new LinearLayout.LayoutParams(96, 96));
		// Hidden until the cast consumer reports a device.
		mediaRouteButton = new ImageButton(activity);
		mediaRouteButton.setImageResource(android.R.drawable.ic_menu_slideshow);
		mediaRouteButton.setContentDescription("Cast");
		mediaRouteButton.setVisibility(View.INVISIBLE);
		topRight.addView(mediaRouteButton);
		container.addView(topRight, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		if (fullscreenToggle) {
			fullscreenButton = new ImageButton(activity);
			fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
			fullscreenButton.setContentDescription("Fullscreen");
			fullscreenButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFullscreen(!isFullscreen);
				}
			});
			container.addView(fullscreenButton, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		}
	}

	public void setFullscreenCallback(PlaybackControlLayer.FullscreenCallback fullscreenCallback) {
		this.fullscreenCallback = fullscreenCallback;
	}

	public void setLogoImage(Drawable logo) {
		logoView.setImageDrawable(logo);
	}

	/** The ad view is shown at the bottom center, over the video. */
	public void addOverlayAdView(View adView) {
		container.addView(adView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public View getMediaRouteButton() {
		return mediaRouteButton;
	}

	public VideoView getContentPlayer() {
		return contentPlayer;
	}

	public void play() {
		contentPlayer.setVideoURI(Uri.parse(video.getUrl()));
		contentPlayer.start();
	}

	public void pause() {
		pausedPosition = contentPlayer.getCurrentPosition();
		contentPlayer.pause();
	}

	/**
	 * The surface may have been released while paused, so an on-demand video seeks back to where
	 * it stopped; a live stream just starts again.
	 */
	public void resume() {
		if (!isLive)
			contentPlayer.seekTo(pausedPosition);
		contentPlayer.start();
	}

	/** Stops playback and empties the container; the player is not used again. */
	public void release() {
		if (isFullscreen)
			setFullscreen(false);
		contentPlayer.stopPlayback();
		container.removeAllViews();
	}

	/** With a fullscreen toggle, landscape goes full screen and portrait returns. */
	public void onImaPlayerConfigurationChange(int orientation) {
		if (fullscreenButton == null)
			return;
		boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (landscape != isFullscreen)
			setFullscreen(landscape);
	}

	private void setFullscreen(boolean fullscreen) {
		isFullscreen = fullscreen;
		ViewGroup.LayoutParams params = container.getLayoutParams();
		if (fullscreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			embeddedHeight = params.height;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.height = embeddedHeight;
		}
		container.setLayoutParams(params);
		if (fullscreenCallback != null) {
			if (fullscreen)
				fullscreenCallback.onGoToFullscreen("Go to fullscreen");
			else
				fullscreenCallback.onReturnFromFullscreen("Return from fullscreen");
		}
	}
}
