/*
 * Shows one category's shows as a grid with pull-to-refresh, and opens ShowDetails when one is
 * tapped. The grid is fed from the shared list AppData.showTable holds for the category. When that
 * list is empty at start, loader 2 fills it from the content provider and a network refresh
 * follows; otherwise the grid is filled from it directly. downloadData fetches the category's
 * list, and its parse step adds each show to AppData and updates the database before onResponse
 * redraws the grid. isClosed stops dialogs and toasts once the fragment is destroyed.
 */
package com.pelnodor.tensports.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.SnrStringRequest;
import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.data.BaseAdapterItem;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.db.DBHelper;
import com.pelnodor.tensports.db.DBUtils;
import com.pelnodor.tensports.provider.ShowContract;
import com.pelnodor.tensports.utils.JSONHelper;
import com.pelnodor.tensports.utils.RecyclerViewAdapter;
import com.pelnodor.tensports.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class ShowListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private RecyclerView.LayoutManager layoutManager;

	SwipeRefreshLayout swipeLayout;
	private String category;

	protected ProgressDialog progDialog;
	private RecyclerViewAdapter showsAdapter = null;
	protected boolean isClosed = false;

	/**
	 * The category is kept in the fragment arguments too, so a fragment recreated after rotation
	 * or process restore gets it back in onCreate.
	 */
	public static ShowListFragment newInstance(String cat) {
		ShowListFragment showListFragment = new ShowListFragment();
		showListFragment.category = cat;
		Bundle args = new Bundle();
		args.putString("category", cat);
		showListFragment.setArguments(args);
		return showListFragment;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read back from the arguments, so a fragment recreated without newInstance still knows
		// its category.
		category = getArguments().getString("category");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.shows_frag_layout,
				container, false);
		prepareLayout(parentView);
		return parentView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		swipeLayout = (SwipeRefreshLayout) getView().findViewById(
				R.id.swipe_container);
		swipeLayout.setColorSchemeResources(R.color.red, R.color.orange,
				R.color.yellow, R.color.blue);
		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						Utils.trackScreen(getActivity(), ShowListFragment.this.getScreenName());
						Utils.trackEvent(getActivity(), "UI", "Click", "Refresh", null);
						// Offline, a toast appears and the spinner stops at once rather than
						// waiting for the timer below.
						if (Utils.isConnectedToInternet(getActivity())) {
							downloadData();
						} else {
							Toast.makeText(getActivity(),
									getResources().getString(R.string.not_connected),
									Toast.LENGTH_SHORT).show();
							if (swipeLayout.isRefreshing())
								swipeLayout.setRefreshing(false);
						}

						// Stop the refresh indicator after 10 seconds at the latest
						new android.os.Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								swipeLayout.setRefreshing(false);
							}
						}, 10000);

					}
				});
		// With no category nothing loads. A missing table entry is created here, which
		// refreshShowList relies on because it locks that list.
		if (!Utils.isStringEmpty(category)) {
			if (!AppData.showTable.containsKey(category)) {
				AppData.showTable.put(category, new ArrayList<Show>());
			}
			// An empty list means nothing has loaded yet, so the database is read first and
			// onLoadFinished then starts the network request. Otherwise the existing list is shown
			// and no request is made here.
			if(AppData.showTable.get(category).size()==0){
				getLoaderManager().initLoader(2, null, this);
			}else {
				refreshShowList();
			}
		}

	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Redraws when the user returns, for example after an item click changed a show's local
		// count before ShowDetails opened.
		showsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {

		// The dialog is dismissed here; the later call in onDestroy does nothing because isClosed
		// is set first.
		closeProgressDialog();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		isClosed = true;
		closeProgressDialog();
		super.onDestroy();
	}

	public void refresh() {
		
		if(Utils.isConnectedToInternet(getActivity())){
			// Only a fragment whose menu is visible shows the dialog, but the download runs either
			// way. Offline, nothing happens at all.
			if (isMenuVisible()) {
				showProgressDialog(getResources().getString(R.string.load_shows));
			}
			downloadData();
		}

	}

	void downloadData() {
		// The URL comes from prepareUrl passed through Utils.makeUrl.
		SnrStringRequest snrRequest = new SnrStringRequest(
				Utils.makeUrl(prepareUrl(), getActivity()),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Success clears both the pull spinner and any dialog, then redraws from
						// AppData.showTable, which onParse has already updated.
						if (swipeLayout.isRefreshing())
							swipeLayout.setRefreshing(false);
						closeProgressDialog();
						refreshShowList();

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (swipeLayout.isRefreshing())
							swipeLayout.setRefreshing(false);
						closeProgressDialog();
						// The error toast is skipped once the fragment has been destroyed.
						if (!isclosed()) {
							Toast.makeText(getActivity(),
									getResources().getString(R.string.server_error),
									Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ParseListener<String>() {

					@Override
					public void onParse(String response) throws VolleyError {
						try {
							// getType supplies the category to JSONHelper. Each parsed show is
							// added to AppData with flag 0, where the database load uses 1, and
							// DBUtils then receives the category's current list together with the
							// new one.
							ArrayList<Show> tempList = JSONHelper.buildList(
									Show.class, response, getType());
							for (int i = 0; i < tempList.size(); i++) {
								AppData.addToShowList(tempList.get(i), getActivity(),0);
							}
							DBUtils.updateShows(
									getActivity(),
									AppData.showTable.get(category), tempList);
						} catch (JSONException e) {

							// Wrapping lets the JSON failure leave onParse as the VolleyError it
							// declares.
							throw new VolleyError(e);
						}
					}

				});
		if (prepareUrl() != null) {
			AppData.getRequestQueue(getActivity().getApplicationContext()).add(snrRequest);
		}
	}

	public void prepareLayout(View view) {
		RecyclerView gridView = (RecyclerView) view.findViewById(R.id.gridView);
		// Three columns on tablets and two otherwise, as in ShowDetails.
		if(Utils.isTablet(getActivity())){
			layoutManager = new GridLayoutManager(getActivity(), 3);
		}else{
			layoutManager = new GridLayoutManager(getActivity(), 2);}
		gridView.setLayoutManager(layoutManager);
		showsAdapter = new RecyclerViewAdapter(getActivity(), R.layout.show_item,
				new ArrayList<BaseAdapterItem>());

		// Set the adapter
		gridView.setAdapter(showsAdapter);
		showsAdapter
				.SetOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						Show show = (Show) showsAdapter.getItem(position);
						if (show != null) {
							// The local count takes the remote count unless the remote count is 0,
							// and the show is saved through DBHelper before ShowDetails opens.
							if (show.getRemoteVideoCount() != 0) {
								show.setLocalCount(show.getRemoteVideoCount());
							}
							DBHelper.getInstance(getActivity()).updateCount(show);

							 Intent intent = new Intent(getActivity(), ShowDetails.class);
							 // show_id carries remoteID and show_category the category, the pair
							 // ShowDetails.onCreate passes to AppData.getShow.
							 intent.putExtra("show_id", show.remoteID);
							 intent.putExtra("show_category",category);
							 startActivity(intent);

						}
					}
				});

	}

	protected void refreshShowList() {
		
			// Locks the category's shared list while copying it, so the adapter gets its own
			// snapshot. This needs the table entry made in onActivityCreated, otherwise the lock
			// target is null.
			synchronized (AppData.showTable.get(category)) {

				ArrayList<BaseAdapterItem> contentList = new ArrayList<BaseAdapterItem>();
				contentList.addAll(AppData.showTable.get(category));
				showsAdapter.clearDataSet(contentList);
			}

	}

	



	@Override
	public Context getContext() {
		// Returns the host activity as the context.
		return getActivity();
	}

	public boolean isclosed() {
		return isClosed;
	}

	protected String getType() {
		return category;
	}

	protected String getScreenName() {
	
		return ("Shows - "+category);
	}

	protected String prepareUrl() {

		// All four size arguments are formatted with %s: lw and lh carry the thumbnail size, and
		// ww and wh the wallpaper size.
		return String.format(Locale.US, "http://api.example/tensports/android/show/list/?cat=%s&lw=%s&lh=%s&ww=%s&wh=%s",category,
				AppData.getdimThumbWidth(getActivity(), true),
				AppData.getdimThumbHeight(getActivity(), true),AppData.getdimShowWallpaperWidth(getActivity(), true),
				AppData.getdimShowWallpaperHeight(getActivity(), true));
	}

	void showProgressDialog(String message) {
		if (!isClosed && isVisible()) {
			// Shown only while the fragment is open and visible. Back can cancel it, but touches
			// outside cannot.
			progDialog = ProgressDialog.show(getActivity(),
					"Ten Sports", message, true);
			progDialog.setCancelable(true);
			progDialog.setCanceledOnTouchOutside(false);

		}
	}

	void closeProgressDialog() {
		// Does nothing once isClosed is set, even if a dialog is still showing.
		if (!isClosed && progDialog != null) {
			if (progDialog != null) {
				if (progDialog.isShowing()) {
					progDialog.dismiss();
				}
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		// Queries the base URI plus show/category/<category>, sorted by SORT_ID ascending;
		// loaderId and args are not used.
		Uri showCategoriesUri = ShowContract.BASE_CONTENT_URI.buildUpon()
				.appendPath("show").appendPath("category")
				.appendPath(category).build();

		return new CursorLoader(getActivity(),
				showCategoriesUri, ShowContract.ShowQuery.PROJECTION, null, null,
				"SORT_ID ASC");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		// Each row becomes a Show added to AppData with flag 1, and the grid is redrawn only when
		// at least one row exists.
		if (cursor.moveToFirst()) {
			do {
				Show show = new Show();
				show._id = cursor.getInt(ShowContract.ShowQuery.COL_SHOW_BASE_INDEX);
				show.remoteID = cursor.getInt(ShowContract.ShowQuery.COL_SHOW_REMOTE_ID_INDEX);
				show.sortID = cursor.getInt(ShowContract.ShowQuery.COL_SHOW_SORT_ID_INDEX);
				show.name = cursor.getString(ShowContract.ShowQuery.COL_SHOW_NAME_INDEX);
				show.category = cursor.getString(ShowContract.ShowQuery.COL_SHOW_CAT_NAME_INDEX);
				show.about = cursor.getString(ShowContract.ShowQuery.COL_SHOW_ABOUT_INDEX);
				show.urlLogo = cursor.getString(ShowContract.ShowQuery.COL_SHOW_URL_LOGO_INDEX);
				show.urlWallpaper = cursor.getString(ShowContract.ShowQuery.COL_SHOW_URL_WALLPAPER_INDEX);
				show.localcount = cursor.getInt(ShowContract.ShowQuery.COL_SHOW_COUNT_INDEX);
				show.remoteCount = cursor.getInt(ShowContract.ShowQuery.COL_SHOW_REMOTE_COUNT);
				AppData.addToShowList(show, getActivity(),1);
			} while (cursor.moveToNext());
			refreshShowList();
		}
		// A network refresh follows every finished load, empty or not, unless the fragment has
		// been destroyed.
		if (!isClosed) {
			refresh();
		}

	}

}
