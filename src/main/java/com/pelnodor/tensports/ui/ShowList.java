/*
 * Hosts the tabbed show browser: a ViewPager with one page per category from
 * AppData.showCategoryList, linked to a TabLayout, above a bottom banner ad inside the Drawer
 * base. onCreate runs in a set order of content view, drawer, image cache and loader, ad
 * container, prepareLayout, then screen tracking, because the tracker name reads the pager adapter
 * and current page that prepareLayout sets. The ad view is created once, paused on pause, and
 * resumed and reloaded on each resume. The image loader built here is exposed through
 * getImageLoaderInstance, and its cache is cleared on destroy.
 */
package com.pelnodor.tensports.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.plus.BitmapCache;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.utils.ShowsPagerAdapter;
import com.pelnodor.tensports.utils.Utils;

import java.util.Locale;

public class ShowList extends Drawer implements ImageLoader.ImageLoaderProvider {
	private BitmapCache imageCache;
	private ImageLoader imageLoader;
	private ShowsPagerAdapter showsAdapter;
	private ViewPager mViewPager = null;
	private TabLayout mtabLayout = null;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getView());
		drawerCaller();
		
		// The cache and loader are set up before prepareLayout creates the pages, so
		// getImageLoaderInstance is non-null by then.
		imageCache = BitmapCache.getInstance(getSupportFragmentManager());
		imageLoader = new ImageLoader(AppData.getImageRequestQueue(this),
				imageCache);
		adsBottomContainer = (LinearLayout) findViewById(R.id.adBottomContainer);
		prepareLayout();
		// Must follow prepareLayout, because the tracker name indexes showsAdapter.categoryList
		// with the pager's current item.
		Utils.trackScreen(this, getScreenNameTracker());
	}

	protected String getScreenNameTracker() {
		// With the pager on page 1, this yields "Shows - " followed by entry 1 of categoryList.
		return String.format(Locale.US, "%s - %s", "Shows",
				showsAdapter.categoryList.get(mViewPager.getCurrentItem()));
	}

	protected String getScreenName() {
		return "Shows";
	}

	@Override
	public void onPause() {
		if (bottomAdView != null) {
			bottomAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bottomAdView != null) {
			bottomAdView.resume();
			// Each resume resumes the view and then loads a fresh ad request.
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
					.build();
			bottomAdView.loadAd(adRequest);
		}
	}

	private void loadAd() {
		// The ad view is built only once, and later calls reuse it.
		if (bottomAdView == null) {
			bottomAdView = new PublisherAdView(this);
			bottomAdView.setAdUnitId("YOUR_SHOWS_AD_UNIT_ID");
			bottomAdView.setAdSizes(Utils.getadSize(this));
		}
		// Only an empty container receives the view, so repeated calls never add it twice; the
		// minimum height reserves the ad size's pixel height.
		if (adsBottomContainer != null && adsBottomContainer.getChildCount()==0) {
			adsBottomContainer.setMinimumHeight(Utils.getadSize(this).getHeightInPixels(this));
			adsBottomContainer.addView(bottomAdView);
		}
	}

	@Override
	public void onStop() {
		closeProgressDialog();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Marks the activity closed before teardown, and the bitmap cache is emptied when the
		// screen goes away.
		isClosed = true;
		if(imageCache != null){
			imageCache.clearCache();
		}

		closeProgressDialog();
		super.onDestroy();
	}

	public void prepareLayout() {
		loadAd();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to 3 pages on each side of the current one alive, so moving among nearby
		// categories does not rebuild them.
		mViewPager.setOffscreenPageLimit(3);
		
		showsAdapter = new ShowsPagerAdapter(getSupportFragmentManager(),AppData.showCategoryList);
		mViewPager.setAdapter(showsAdapter);
		showsAdapter.notifyDataSetChanged();
		mtabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		mtabLayout.setTabTextColors(getResources().getColorStateList(R.color.selector_tab_color));
		mtabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// Tablets show all tabs at fixed width, while other devices keep the layout's tab mode.
		if (Utils.isTablet(this)) {
			mtabLayout.setTabMode(TabLayout.MODE_FIXED);
		}
		// Linked after the adapter is set, so the tabs are built from the adapter's pages.
		mtabLayout.setupWithViewPager(mViewPager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each page change reports the newly selected category as a screen view.
				Utils.trackScreen(ShowList.this, getScreenNameTracker());

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

	}

	protected void drawerCaller() {
		prepareDrawerLayout(getScreenName());
	}

	protected int getView() {
		return R.layout.activity_shows;
	}

	protected String getType() {
		return "shows";
	}

	@Override
	public ImageLoader getImageLoaderInstance() {
		return imageLoader;
	}

}
