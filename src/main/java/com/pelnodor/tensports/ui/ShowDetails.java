/*
 * Shows one show's page: a grid whose first cell is the show itself across a full row, followed by
 * its videos, where tapping a video plays it. onCreate looks the show up in AppData from the
 * intent's show_id and show_category extras, then hands control to the VideosList superclass,
 * whose lifecycle calls the hooks overridden here for layout, URL, video list, ad unit and screen
 * name. prepareLayout builds the grid and adapter, and refreshVideoList later swaps in the header
 * plus the show's current videos. Most hooks return null when no show was found, and the activity
 * then finishes.
 */
package com.pelnodor.tensports.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.data.BaseAdapterItem;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;
import com.pelnodor.tensports.utils.ShowDetailsAdapter;
import com.pelnodor.tensports.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class ShowDetails extends VideosList implements ImageLoader.ImageLoaderProvider {
	public Show show = null;
	private GridLayoutManager gridLayoutManager;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		// The extras come from ShowListFragment's item click, where show_id holds the show's
		// remote id and show_category its category.
		int showId = extras.getInt("show_id");
		String showCategory = extras.getString("show_category");
		// The show is assigned before super.onCreate, so any override reached from the
		// superclass's creation already sees it rather than null.
		show = AppData.getShow(showCategory, showId);
		super.onCreate(savedInstanceState);
		// With no matching show the activity closes and the toolbar is left unconfigured.
		if (show == null) {
			finish();
		}else{
			Toolbar toolbar = (Toolbar) findViewById(R.id.show_video_toolbar);
			// A single space keeps the toolbar title blank.
			toolbar.setTitle(" ");
			setSupportActionBar(toolbar);

			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);

		}

	}

	@Override
	protected Class getParentClass() {
		return ShowDetails.class;
	}

	

	@Override
	protected String getScreenName() {
		return getShow() != null ? show.name : null;
	}

	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;
	
		}
		// Every item is reported as handled, not only home.
		return true;
	}
	
	
	@Override
	public void prepareLayout() {
		loadAd();

		RecyclerView gridView = (RecyclerView) findViewById(R.id.videosGridView);
		if (Utils.isTablet(this)) {
			// Tablets get three columns and phones two; the span lookup below reads the count
			// back, so the header fills whichever width was chosen.
			gridLayoutManager = new GridLayoutManager(this, 3);
		} else {
			gridLayoutManager = new GridLayoutManager(this, 2);
		}
		gridView.setLayoutManager(gridLayoutManager);

		videoAdapter = new ShowDetailsAdapter(this, R.layout.show_video_item,
				new ArrayList<BaseAdapterItem>());
		// Set the adapter
		gridView.setAdapter(videoAdapter);
		((ShowDetailsAdapter) videoAdapter)
				.SetOnItemClickListener(showDetailsClickListener());
		// Items of type 2 (the show header) span the whole row
		gridLayoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
					    // For example, on a tablet the header takes all 3 cells of its row and
					    // each video takes 1.
					    return ((ShowDetailsAdapter) videoAdapter).getItem(position).getType() == 2 ? gridLayoutManager.getSpanCount() : 1;
					}
				});
		
	}

	@Override
	protected void refreshVideoList() {
		// Nothing changes until both the show and its video list exist. The show goes to position
		// 0 with the videos after it, so a show with 5 videos yields 6 items, and clearDataSet
		// replaces the adapter contents with them.
		if (getShow() != null && videoList() != null) {
			ArrayList<BaseAdapterItem> contentList = new ArrayList<BaseAdapterItem>();
			contentList.add(getShow());
			contentList.addAll(videoList());
			((ShowDetailsAdapter) videoAdapter).clearDataSet(contentList);
		}
	}

	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back goes up to the parent activity rather than just finishing, the same path as the
		// toolbar home button.
		NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
	}
	@Override
	protected String dfp_Video_Id() {
		return "YOUR_EPISODES_AD_UNIT_ID";
	}
	@Override
	protected void drawerCaller(){
		
	}
	
	
	@Override
	protected Show getShow() {
		return show;
	}
	
	@Override
	protected int getShowID() {
		return show._id;
	}

	@Override
	protected int getView() {
		return R.layout.show_video_list;
	}


	@Override
	protected String getType() {
		return "showDetails";
	}
	@Override
	protected ArrayList<Video> videoList() {
		return getShow() != null ? show.videoList : null;
	}
	
	@Override
	protected String prepareUrl() {
		// Null without a show; otherwise asks for up to 40 videos of the show's remote id, passing
		// the thumbnail width and height as ecw and ech.
		return getShow() != null ? String.format(Locale.US,
				"http://api.example/tensports/android/show/%d/videos/?n=40&ecw=%d&ech=%d", 
				show.remoteID,
				AppData.getdimThumbWidth(this, true),
				AppData.getdimThumbHeight(this, true)) : null;
	}
	private ShowDetailsAdapter.OnItemClickListener showDetailsClickListener() {
		return new ShowDetailsAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Only type 1 items are played, so taps on the show header at the top do nothing.
				// The chosen video is stored in the inherited video field before playVideo is
				// called.
				if (((ShowDetailsAdapter) videoAdapter).getItem(position)
						.getType() == 1) {
					video = (Video) ((ShowDetailsAdapter) videoAdapter)
							.getItem(position);
					playVideo(video);
				}
			}
		};
	}



}
