/*
 * Feeds a RecyclerView from a list of BaseAdapterItem objects, where each item's type picks the
 * row: type 2 inflates a wallpaper header, and every other type inflates the layout given to the
 * constructor. onCreateViewHolder builds a ViewHolder that looks up its views by type, and
 * onBindViewHolder fills it through bindWallpaperHolder or bindItemHolder. Images load through the
 * ImageLoader obtained by casting the constructor's context, so that context must implement
 * ImageLoader.ImageLoaderProvider. Row clicks pass from the holder to the listener set with
 * SetOnItemClickListener.
 */
package com.pelnodor.tensports.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.data.BaseAdapterItem;

import java.util.ArrayList;

public class ShowDetailsAdapter extends RecyclerView.Adapter<ShowDetailsAdapter.ViewHolder> {

	/**
	 * Each adapter has its own, and its rows' holders call it.
	 */
	OnItemClickListener mItemClickListener;
	/**
	 * The caller's list itself is kept here, not a copy: addData and removeData change it in
	 * place, and getItemCount reports 0 while it is null.
	 */
	private ArrayList<BaseAdapterItem> dataItems;
	/**
	 * Layout resource inflated for every row whose type is not 2.
	 */
	private int itemLayout;
	private Context callerContext;
	public Boolean isLoading = false;

	public ShowDetailsAdapter(Context callerContext, int item_layout_grid, ArrayList<BaseAdapterItem> dataItems) {
		this.dataItems = dataItems;
		this.itemLayout = item_layout_grid;
		this.callerContext = callerContext;
	}

	public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the item's own type makes onCreateViewHolder receive the same value, so a type
		// 2 row always gets a wallpaper holder and onBindViewHolder finds the matching views.
		return dataItems.get(position).getType();
	}

	/**
	 * Binds a regular list item.
	 * 
	 * @param vHolder	ViewHolder
	 * @param baseItem  Object data, with video or category info
	 */
	private void bindItemHolder(ViewHolder vHolder, BaseAdapterItem baseItem) {

		// ViewHolder leaves these fields null when the row layout lacks the duration or date view,
		// and such rows skip them here.
		if (vHolder.durationView != null) {
			vHolder.durationView.setText(baseItem.getVideoDuration());
		}
		if (vHolder.dateView != null) {
			vHolder.dateView.setText(baseItem.getVideoDate());
		}
		// The title is parsed as HTML, so entities and simple tags in it render as styled text.
		vHolder.itemTextView.setText(Html.fromHtml(baseItem.getTitle()));

		// callerContext is cast to ImageLoader.ImageLoaderProvider; a context that does not
		// implement it throws ClassCastException on the first bind.
		vHolder.itemImageView.setImageUrl(baseItem.getBitmapUrl(), ((ImageLoader.ImageLoaderProvider) callerContext).getImageLoaderInstance());
	}

	/**
	 * Binds the wallpaper header using the first item's wallpaper.
	 */
	private void bindWallpaperHolder(ViewHolder vHolder) {
		// The header size comes from AppData rather than the layout file, and the params are
		// written back so the new size takes effect.
		ViewGroup.LayoutParams ivLP = vHolder.wallpaperImageView.getLayoutParams();
		ivLP.width = AppData.getdimShowWallpaperWidth(callerContext);
		ivLP.height = AppData.getdimShowWallpaperHeight(callerContext);

		vHolder.wallpaperImageView.setLayoutParams(ivLP);
		vHolder.wallpaperImageView.refreshDrawableState();

		// The wallpaper always comes from the first list item, whatever the header's position; a
		// null first element leaves the image unset.
		if (dataItems.get(0) != null) {
			vHolder.wallpaperImageView.setImageUrl(dataItems.get(0).getWallpaperBitmapUrl(), ((ImageLoader.ImageLoaderProvider) callerContext).getImageLoaderInstance());
			vHolder.wallpaperImageView.refreshDrawableState();
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// Only type 2 rows are bound as headers; every other type is bound as a regular item.
		if (dataItems.get(position).getType() == 2)
			bindWallpaperHolder(viewHolder);
		else
			bindItemHolder(viewHolder, dataItems.get(position));
	}

	@Override
	public int getItemCount() {
		return this.dataItems == null ? 0 : this.dataItems.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v;
		ViewHolder vHolder;
		// The view type is passed to ViewHolder twice, once to choose which views to find and once
		// as the type used for thumbnail sizing.
		if (viewType == 2) {
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallpaper_layout, viewGroup, false);
			vHolder = new ViewHolder(v, viewType, callerContext, viewType);
		} else {
			v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);
			vHolder = new ViewHolder(v, viewType, callerContext, viewType);
		}
		return vHolder;
	}

	public void addData(BaseAdapterItem item, int position) {
		// position must lie between 0 and the list size inclusive, or ArrayList throws; notifying
		// just that index lets RecyclerView update one row instead of all.
		this.dataItems.add(position, item);
		notifyItemInserted(position);
	}

	public void removeData(int position) {
		this.dataItems.remove(position);
		notifyItemRemoved(position);
	}

	public BaseAdapterItem getItem(int position) {
		return dataItems.get(position);
	}

	public void clearDataSet(ArrayList<BaseAdapterItem> newDataSet) {
		// The old list object is emptied before the field switches to newDataSet, so any other
		// holder of the old list also sees it empty, and passing the same list as newDataSet
		// leaves the adapter with no items.
		dataItems.clear();
		dataItems = newDataSet;
		notifyDataSetChanged();
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		protected NetworkImageView itemImageView;
		protected TextView itemTextView;
		protected FrameLayout appFrame;
		protected NetworkImageView wallpaperImageView;
		protected TextView durationView;
		protected TextView dateView;

		public ViewHolder(View itemView, int type, Context context, int adapterType) {
			super(itemView);
			// Header holders find only the thumbnail and register no click listener, so wallpaper
			// rows never reach mItemClickListener.
			if (type == 2) {
				wallpaperImageView = (NetworkImageView) itemView.findViewById(R.id.thumbnail);
			} else {
				durationView = (TextView) itemView.findViewById(R.id.duration);
				if (null != durationView) {
					durationView.setTypeface(AppData.getMyriad_pro(context));
				}
				dateView = (TextView) itemView.findViewById(R.id.date);
				if (null != dateView) {
					dateView.setTypeface(AppData.getMyriad_pro(context));
				}

				appFrame = (FrameLayout) itemView.findViewById(R.id.appFrame);
				// Title and thumbnail are used below without null checks, so every non-header
				// layout must contain both.
				itemTextView = (TextView) itemView.findViewById(R.id.title);
				itemImageView = (NetworkImageView) itemView.findViewById(R.id.thumbnail);

				adjustIvDimensions(itemImageView, context, adapterType);

				itemImageView.setDefaultImageResId(R.drawable.ic_placeholder_small);
				itemImageView.setErrorImageResId(R.drawable.ic_placeholder_small);
				itemTextView.setTypeface(AppData.getMyriad_pro(context));

				itemView.setOnClickListener(this);
			}
		}


		@Override
		public void onClick(View v) {
			if (null != mItemClickListener) {
				// getPosition gives the holder's current adapter position, which the listener can
				// pass to getItem.
				mItemClickListener.onItemClick(v, getPosition());
			}
		}

		private void adjustIvDimensions(ImageView iv, Context ctx, int type) {
			ViewGroup.LayoutParams params = iv.getLayoutParams();
			// Only type 1 is resized, and only its height, when AppData reports positive thumbnail
			// width and height; other types keep the inflated params.
			switch (type) {

			case 1:
				if (AppData.getdimThumbWidth(ctx) > 0 && AppData.getdimThumbHeight(ctx) > 0) {
					params.height = AppData.getdimThumbHeight(ctx);
				}
				break;
			}
			iv.setLayoutParams(params);
			iv.refreshDrawableState();
		}

	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

}
