/*
 * Shows one video: a player, the title, date, duration and description, a bottom banner ad, and a
 * share dialog. The video comes from a VideoListItem extra or, when a "hash" extra is given, from
 * a search of the in-memory lists in AppData. If that search finds nothing, a background load runs
 * and then a network request, whose parse step fills the video field. onCreate resolves the video
 * before calling super.onCreate, so any "videoitem" extra that getData adds is already on the
 * intent by then. The isClosed flag, set in onDestroy, stops late callbacks from touching the
 * screen.
 */
package com.pelnodor.tensports.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.SnrStringRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.velsarix.utils.ExoPlayerActionBarActivity;
import com.velsarix.utils.VideoListItem;
import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;
import com.pelnodor.tensports.utils.DownLoadItemInterface;
import com.pelnodor.tensports.utils.JSONHelper;
import com.pelnodor.tensports.utils.LoadDataViaAysncTask;
import com.pelnodor.tensports.utils.Settings;
import com.pelnodor.tensports.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class VideoDetails extends ExoPlayerActionBarActivity implements
		DownLoadItemInterface {

	/**
	 * Key taken from the "hash" extra; getVideo matches it against cached videos, and prepareUrl
	 * sends it as the vid query value.
	 */
	String hash;
	/**
	 * Null until resolved; the parse listener replaces it with the first entry parsed from the
	 * server response.
	 */
	private Video video;
	protected PublisherAdView bottomAdView;
	/**
	 * Set true in onDestroy; dialog helpers and every network callback check it and do nothing
	 * after that.
	 */
	protected boolean isClosed = false;
	protected ProgressDialog progDialog;
	/**
	 * The share dialog this screen showed most recently; every button handler dismisses that one.
	 */
	private AlertDialog shareAlert;
	/**
	 * Looked up in onCreate; loadAd adds the banner only while this container has no children.
	 */
	protected LinearLayout adsBottomContainer;

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A non-empty hash takes priority over the "videoitem" extra, and getData resolves it
			// before the superclass starts.
			if (!Utils.isStringEmpty(extras.getString("hash"))) {
				hash = extras.getString("hash");
				getData();
			} else {
				VideoListItem videoItem = (VideoListItem) extras
						.get("videoitem");
				video = new Video();
				// A missing item leaves an empty Video, which still counts as non-null in
				// prepareLayout.
				if (videoItem != null) {
					video.title = videoItem.title;
					video.showName = videoItem.showName;
					video.description = videoItem.description;
					video.date = Utils.getDateObj(videoItem.date);
					video.absoluteURL = videoItem.absoluteURL;
					video.duration = videoItem.duration;
					// remoteID must be a decimal integer string; parseInt throws
					// NumberFormatException otherwise.
					video.remoteID = Integer.parseInt(videoItem.remoteID);
				}
			}

		}

		super.onCreate(savedInstanceState);
		// Views are looked up only after super.onCreate has run.
		adsBottomContainer = (LinearLayout) findViewById(R.id.adBottomContainer);

		Toolbar videodetail_toolbar = (Toolbar) findViewById(R.id.show_video_toolbar);
		videodetail_toolbar.setTitle(" ");

		setSupportActionBar(videodetail_toolbar);
		ActionBar bar = getSupportActionBar();
		// The up arrow arrives as android.R.id.home in onOptionsItemSelected, which routes it to
		// onBackPressed.
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);

		// Fills the text only if the video is already known; the network response handler calls
		// prepareLayout again once it arrives.
		prepareLayout();

	}

	@Override
	public void onResume() {
		super.onResume();
		// loadAd only creates and attaches the banner, and the request is sent here. Each resume,
		// including the first after onCreate, therefore fetches a new ad.
		if (bottomAdView != null) {
			bottomAdView.resume();
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
					.build();
			bottomAdView.loadAd(adRequest);
		}

	}

	private void loadAd() {
		// The banner is created once per activity and reused by later calls.
		if (bottomAdView == null) {
			bottomAdView = new PublisherAdView(this);
			bottomAdView
					.setAdUnitId("YOUR_VIDEODETAIL_BOTTOM_AD_UNIT_ID");
			bottomAdView.setAdSizes(Utils.getadSize(this));
		}

		// The child-count check stops a second prepareLayout call from adding the same view twice.
		if (adsBottomContainer != null
				&& adsBottomContainer.getChildCount() == 0) {

			// Reserves the banner's height before any ad has loaded.
			adsBottomContainer.setMinimumHeight(Utils.getadSize(this)
					.getHeightInPixels(this));

			adsBottomContainer.addView(bottomAdView);
		}
	}

	private void getData() {
		if (!Utils.isStringEmpty(hash)) {
			// Cached lists are tried first, so a video already in memory needs no network round
			// trip.
			video = getVideo(hash);

			if (video == null) {
				// Runs on the thread pool rather than the default serial executor, so other
				// AsyncTasks in the app do not hold it up.
				new LoadDataViaAysncTask(this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// Builds the same VideoListItem shape that downloadData passes to
				// preparePlayerLayout, here handed over through the intent instead.
				getIntent()
						.putExtra(
								"videoitem",
								new VideoListItem(String
										.valueOf(video.remoteID), video
										.getTitle(), video.showName,
										video.urlVideo, video.getDate(),
										video.duration, video.getDescription(),
										video.absoluteURL,
										"YOUR_VIDEOS_OVERLAY_AD_UNIT_ID",
										Utils.getAdSizeName(this),

										null,
										"https://pubads.g.doubleclick.net/gampad/ads?sz=400x300&iu=YOUR_VOD_PREROLL_AD_UNIT_ID&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]",
										Settings.VAST_POSTER,
										Settings.VAST_PRODUCT,
										Settings.VAST_TICKER, null, true));

				getIntent().putExtra("live", false);
			}

		}
	}

	public void prepareLayout() {

		loadAd();
		if (video != null) {
			// Example: show "Match Day", title "Highlights" and id 42 give "Videos - Match Day -
			// <date> - Highlights - 42".
			Utils.trackScreen(this, String.format("%s - %s - %s - %s - %s",
					"Videos", video.showName, video.getDate(), video.title,
					Integer.toString(video.remoteID)));

			TextView txt_show_video_title, txt_show_video_date, txt_duration, txt_details;
			txt_show_video_title = (TextView) findViewById(R.id.title_view);
			txt_show_video_date = (TextView) findViewById(R.id.date_view);
			txt_duration = (TextView) findViewById(R.id.duration_view);
			txt_details = (TextView) findViewById(R.id.details_view);

			txt_show_video_title.setTypeface(AppData.getFrutiger_light(this));
			txt_show_video_date.setTypeface(AppData.getMyriad_pro(this));
			txt_duration.setTypeface(AppData.getMyriad_pro(this));
			txt_details.setTypeface(AppData.getMyriad_pro(this));

			// The title line joins the show and the video, as in "Match Day - Highlights".
			txt_show_video_title.setText(String.format("%s - %s",
					video.showName, video.title));

			txt_show_video_date.setText(Utils.getDateString(video.date)); 

			txt_duration.setText("Duration:  " + video.getVideoDuration());
			txt_details.setText(video.description);

		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_video_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home: // app icon in action bar clicked; go back

			onBackPressed();
			break;
		case R.id.share:
			// shareVideo dereferences video throughout, so sharing is ignored until one is known.
			if (video != null) {
				shareVideo();
			}
			break;

		}
		// Returns true for every item, so unknown ids are also reported as handled.
		return true;

	}

	private void shareVideo() {
		// Adds the ref parameter with the right separator: a URL ending in /clip becomes
		// /clip?ref=android, and /clip?id=7 becomes /clip?id=7&ref=android.
		final String shareUrl = video.absoluteURL
				+ ((video.absoluteURL.indexOf('?') == -1) ? "?ref=android"
						: "&ref=android");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_share_dlg_layout,
				(ViewGroup) findViewById(R.id.share_dlg_layout_root));

		// Custom title
		TextView customTitle = new TextView(this);
		customTitle.setText("Share");
		customTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		customTitle.setTextColor(Color.WHITE);
		customTitle.setPadding(0, 5, 0, 5);
		// Not cancelable, so the dialog closes only through its Cancel button or one of the share
		// handlers, each of which dismisses shareAlert.
		builder.setCancelable(false).setPositiveButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						shareAlert.dismiss();

					}
				});

		layout.findViewById(R.id.btn_email).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Utils.trackEvent(VideoDetails.this, "SHARE",
								"Click", "Share on Email", null);

						// The share_video_body string takes shareUrl as its format argument.
						final String sharingMessage = String.format(
								getResources().getString(
										R.string.share_video_body), shareUrl);
						Intent email = new Intent(
								android.content.Intent.ACTION_SEND);
						// The message/rfc822 type narrows the chooser to apps that send mail.
						email.setType("message/rfc822");

						email.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								getResources().getString(
										R.string.share_video_subject));
						email.putExtra(android.content.Intent.EXTRA_TEXT,
								sharingMessage);
						final Intent chooser = Intent.createChooser(email,
								"Select an App to share this story through.");
						startActivity(chooser);
						shareAlert.dismiss();
					}

				});

		layout.findViewById(R.id.btn_facebook).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Utils.trackEvent(VideoDetails.this, "SHARE",
								"Click", "Share on Facebook", null);

						// Stays false unless a matching share target was found and launched, which
						// decides whether the install prompt appears.
						boolean installed = false;
						Intent sharingIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
								video.title);
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
						PackageManager localPackageManager = v.getContext()
								.getPackageManager();
						for (ResolveInfo info : localPackageManager
								.queryIntentActivities(sharingIntent, 0)) {
							// Matches the activity class name, not the package name, and launches
							// the first ACTION_SEND text handler that contains "facebook".
							if (info.activityInfo.name.contains("facebook")) {
								ComponentName localComponentName = new ComponentName(
										info.activityInfo.applicationInfo.packageName,
										info.activityInfo.name);

								sharingIntent
										.addCategory(Intent.CATEGORY_LAUNCHER);
								// setFlags replaces any flags on the intent rather than adding to
								// them.
								sharingIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								sharingIntent.setComponent(localComponentName);
								v.getContext().startActivity(sharingIntent);

								installed = true;
								break;
							}
						}
						if (!installed) {
							Utils.showOkDialog(VideoDetails.this,
									"Please install facebook app to share.");
						}
						// Dismissed whether or not a target was found; the install prompt is a
						// separate dialog.
						shareAlert.dismiss();
					}

				});

		layout.findViewById(R.id.btn_twitter).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Utils.trackEvent(VideoDetails.this, "SHARE",
								"btnShareTwitter", "Share - Twitter", null);

						boolean installed = false;
						Intent sharingIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
								video.title);
						// The shared text is the title, then "\n\r", then the tagged URL, so the
						// link follows the title in the post.
						sharingIntent.putExtra(Intent.EXTRA_TEXT, video.title
								+ "\n\r" + shareUrl);
						PackageManager localPackageManager = v.getContext()
								.getPackageManager();
						for (ResolveInfo info : localPackageManager
								.queryIntentActivities(sharingIntent, 0)) {
							// Same lookup as the Facebook button, but the activity class name must
							// contain "com.twitter.android".
							if (info.activityInfo.name.contains("com.twitter.android")) {
								ComponentName localComponentName = new ComponentName(
										info.activityInfo.applicationInfo.packageName,
										info.activityInfo.name);

								sharingIntent
										.addCategory(Intent.CATEGORY_LAUNCHER);
								sharingIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								sharingIntent.setComponent(localComponentName);
								v.getContext().startActivity(sharingIntent);

								installed = true;
								break;
							}
						}
						if (!installed) {
							Utils.showOkDialog(VideoDetails.this,
									"Please install twitter app to share.");
						}
						shareAlert.dismiss();
					}

				});

		layout.findViewById(R.id.btn_open_in_browser).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the raw absoluteURL without the ref tag; with an empty URL nothing
						// happens and the dialog stays open.
						if (!Utils.isStringEmpty(video.absoluteURL)) {
							Utils.trackEvent(VideoDetails.this, "SHARE",
									"Click", "Open in browser", null);
							Uri uri = Uri.parse(video.absoluteURL);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(uri);
							startActivity(intent);
							shareAlert.dismiss();
						}
					}

				});

		builder.setView(layout);
		builder.setCustomTitle(customTitle);
		// Assigned before show so the button handlers above dismiss this dialog instance.
		shareAlert = builder.create();
		shareAlert.show();

	}

	@Override
	public void onBackPressed() {

		Intent intent = null;
		Bundle extras = getIntent().getExtras();
		// A "parent" extra must hold an Activity Class; it overrides the default return to
		// VideosList.
		if (extras != null && extras.getSerializable("parent") != null) {
			intent = new Intent(this,
					(Class) extras.getSerializable("parent"));
		} else {
			intent = new Intent(this, VideosList.class);
		}

		// CLEAR_TOP brings back an existing instance of the target and removes the activities
		// above it; finish then drops this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected int getView() {

		return R.layout.video_details_layout;
	}

	@Override
	public void loadDataFromDB() {

	}

	@Override
	public void onLoadDataCompleted() {
		// Reloads from the network once the background load reports completion, unless the screen
		// has already been destroyed.
		if (!isClosed)
			refresh();
	}

	@Override
	public Context getContext() {

		return null;
	}

	@Override
	public boolean isclosed() {

		// Lets DownLoadItemInterface callers check whether the screen is gone before they deliver
		// results.
		return isClosed;
	}

	@Override
	public void onDestroy() {
		// The dialog is closed first, because closeProgressDialog does nothing once isClosed is set.
		closeProgressDialog();
		isClosed = true;
		// Releases the banner after isClosed is set, so callbacks arriving later skip all UI work.
		if (bottomAdView != null)
			bottomAdView.destroy();
		super.onDestroy();
	}

	protected String getType() {

		return "videodetails";
	}

	void showProgressDialog(String msg) {

		if (!isClosed) {
			// Cancelable with the back key but not by a touch outside; nothing is shown once the
			// screen is closed.
			progDialog = ProgressDialog.show(this, "Sports Hub", msg, true);
			progDialog.setCancelable(true);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	void closeProgressDialog() {

		if (!isClosed) {
			if (progDialog != null && progDialog.isShowing())
				progDialog.dismiss();
		}
	}

	protected String prepareUrl() {

		// Locale.US keeps the format independent of the device locale; the hash becomes the vid
		// value.
		return String.format(Locale.US,
				"http://api.example/sportshub/android/video/?vid=%s", hash);
	}

	public void refresh() {

		// Offline, the error view is shown directly and no progress dialog appears.
		if (Utils.isConnectedToInternet(this)) { 
			showProgressDialog(getResources().getString(R.string.load));
			downloadData();
		} else { 
			updateLayout();
		}

	}

	public void downloadData() {
		// Reads video, which onParse sets from this same response; a null here means parsing
		// produced no entry.
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!isclosed()) {
					closeProgressDialog();
					if (video == null) {
						updateLayout();
					} else {
						// Passes the fetched video to the player as the same VideoListItem shape
						// that getData builds.
						preparePlayerLayout(
								false,
								new VideoListItem(String.valueOf(video.remoteID),
										video.getTitle(), video.showName,
										video.urlVideo, video.getDate(),
										video.duration, video.getDescription(),
										video.absoluteURL,
										"YOUR_VIDEOS_OVERLAY_AD_UNIT_ID",
										Utils.getAdSizeName(VideoDetails.this),
										null,
										"https://pubads.g.doubleclick.net/gampad/ads?sz=400x300&iu=YOUR_VOD_PREROLL_AD_UNIT_ID&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]",
										Settings.VAST_POSTER,
										Settings.VAST_PRODUCT,
										Settings.VAST_TICKER, null, true));

						// Second prepareLayout call; the child-count check in loadAd keeps the
						// banner from being added again.
						prepareLayout();
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isclosed()) {
					// Switches to the error view and replaces the progress dialog with a short
					// server-error toast.
					updateLayout();
					closeProgressDialog();
					Toast.makeText(VideoDetails.this,
							getResources().getString(R.string.server_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		Response.ParseListener<String> parseListener = new Response.ParseListener<String>() {

			@Override
			public void onParse(String response) throws VolleyError {
				try {
					// The parse listener turns the body into Video objects, using getType as the
					// JSON type key.
					ArrayList<Video> videoList = JSONHelper.buildList(
							Video.class, response, getType());
					// An empty list leaves video as it was, so onResponse can then fall back to
					// the error view.
					if (videoList.size() != 0) {
						video = videoList.get(0);
					}
				} catch (JSONException e) {
					// Rethrown as VolleyError, the only checked type onParse declares, so parse
					// failures reach the request's error handling.
					throw new VolleyError(e);
				}
			}
		};
		SnrStringRequest request = new SnrStringRequest(Utils.makeUrl(
				prepareUrl(), this), responseListener, errorListener,
				parseListener);
		// The request is built first, then queued only when prepareUrl returns a value.
		if (prepareUrl() != null)
			AppData.getRequestQueue(getApplicationContext()).add(request);
	}

	/**
	 * Searches AppData.videoList first, then each category in showCategoryList order through its
	 * shows' video lists. It returns the first video whose hash matches, or null when none does.
	 */
	private Video getVideo(String hash) {

		Show show = null;
		if (AppData.videoList != null && AppData.videoList.size() != 0) {
			for (int i = 0; i < AppData.videoList.size(); i++) {
				// Each cached entry must have a non-null hash, because equals is called on it.
				if (AppData.videoList.get(i).hash.equals(hash)) {
					return AppData.videoList.get(i);
				}
			}
		}

		for (int i = 0; i < AppData.showCategoryList.size(); i++) {
			// Categories with no entry in showTable are skipped.
			if (AppData.showTable.containsKey(AppData.showCategoryList.get(i))) {
				ArrayList<Show> showlist = AppData.showTable
						.get(AppData.showCategoryList.get(i));

				if (showlist != null && showlist.size() != 0) {

					for (int j = 0; j < showlist.size(); j++) {
						show = showlist.get(j);
						if (show.videoList != null
								&& show.videoList.size() != 0) {
							for (int k = 0; k < show.videoList.size(); k++) {
								if (show.videoList.get(k).hash.equals(hash)) {
									return show.videoList.get(k);
								}
							}
						}
					}
				}
			}
		}
		return null;

	}

	private void updateLayout() { 
		// Hides the player and the details scroll area and shows the error view. The null checks
		// let layouts that lack any of these views still work.
		FrameLayout videoFrame = (FrameLayout) findViewById(R.id.video_frame);
		if (videoFrame != null) {
			videoFrame.setVisibility(View.GONE);
		}

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		if (scrollView != null) {
			scrollView.setVisibility(View.GONE);
		}
		RelativeLayout errorView = (RelativeLayout) findViewById(R.id.errorView);
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGoToFullscreen(String action) {
		// Empty actions are not tracked, but the superclass still handles the fullscreen switch.
		if (!Utils.isStringEmpty(action)) {
			Utils.trackEvent(this, "UI", "Click", action, null);
		}
		super.onGoToFullscreen(action);
	}

	@Override
	public void onReturnFromFullscreen(String action) {
		// Same tracking rule as onGoToFullscreen, applied when leaving fullscreen.
		if (!Utils.isStringEmpty(action)) {
			Utils.trackEvent(this, "UI", "Click", action, null);
		}
		super.onReturnFromFullscreen(action);
	}

}
