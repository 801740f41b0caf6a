/*
 * The adapter fills rows from one BaseAdapterItem list. Each holder looks up its layout's views
 * once, and binding writes only to the views that were found. Items of type 0 are cast to Schedule
 * and bound on a short path; all other items get an HTML title, duration, date, a new-video badge
 * and a thumbnail loaded through the caller context's image loader. A row click goes from the
 * holder to the adapter's single listener with the row's adapter position. clearDataSet swaps in a
 * new list and redraws the rows.
 */
package com.pelnodor.tensports.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.data.BaseAdapterItem;
import com.pelnodor.tensports.data.Schedule;

import java.util.ArrayList;

/**
 * Binds every item into the layout passed to the constructor: videos (type 1), shows (type 2)
 * and schedule rows (type 0). Views the layout lacks are skipped.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

	/**
	 * Per adapter: several ShowListFragment pages live side by side, each with its own listener.
	 */
	private OnItemClickListener mItemClickListener;
	private ArrayList<BaseAdapterItem> dataItems;
	private int itemLayout;
	/**
	 * Gives the fonts and, for layouts with a thumbnail, the image loader, so it must then
	 * implement ImageLoader.ImageLoaderProvider or the cast in onBindViewHolder throws
	 * ClassCastException.
	 */
	private Context callerContext;

	public RecyclerViewAdapter(Context callerContext, int itemLayout, ArrayList<BaseAdapterItem> dataItems) {
		this.dataItems = dataItems;
		this.itemLayout = itemLayout;
		this.callerContext = callerContext;
	}

	public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; the parent is passed
		// only so the layout's params are applied.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);
		return new ViewHolder(v, callerContext);
	}

	@Override
	public void onBindViewHolder(ViewHolder vHolder, int position) {
		BaseAdapterItem baseItem = dataItems.get(position);

		// An item of type 0 must really be a Schedule, or the cast throws ClassCastException.
		if (baseItem.getType() == 0) {
			// Schedule row: show name, "dd MMM, yyyy/hh:mm a" and the show type.
			Schedule schedule = (Schedule) baseItem;
			vHolder.itemTextView.setText(schedule.getShowName());
			if (vHolder.dateView != null) {
				vHolder.dateView.setText(schedule.getDate());
			}
			if (vHolder.typeView != null) {
				vHolder.typeView.setText(schedule.type);
			}
			// Returning here keeps schedule rows off the video path below, so their name is not
			// parsed as HTML.
			return;
		}

		// Titles can hold HTML entities or tags, so they are rendered rather than shown raw.
		vHolder.itemTextView.setText(Html.fromHtml(baseItem.getTitle()));
		if (vHolder.durationView != null) {
			vHolder.durationView.setText(baseItem.getVideoDuration());
		}
		if (vHolder.dateView != null) {
			vHolder.dateView.setText(baseItem.getVideoDate());
		}
		if (vHolder.newCountView != null) {
			// New videos of a show: remote count less the count seen locally.
			int newCount = baseItem.getRemoteVideoCount() - baseItem.getLocalVideoCount();
			// For example, a remote count of 12 and a local count of 9 give a badge of "3", while
			// a local count of 12 or more hides it. The else branch is needed because holders are
			// reused, and without it a badge from an earlier row would stay visible.
			if (newCount > 0) {
				vHolder.newCountView.setText(String.valueOf(newCount));
				vHolder.newCountView.setVisibility(View.VISIBLE);
			} else {
				vHolder.newCountView.setVisibility(View.GONE);
			}
		}
		if (vHolder.itemImageView != null) {
			vHolder.itemImageView.setImageUrl(baseItem.getBitmapUrl(),
					((ImageLoader.ImageLoaderProvider) callerContext).getImageLoaderInstance());
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty rather than failing.
		return this.dataItems == null ? 0 : this.dataItems.size();
	}

	public BaseAdapterItem getItem(int position) {
		// There is no range check, so a position outside the list throws
		// IndexOutOfBoundsException.
		return dataItems.get(position);
	}

	/**
	 * The current list is emptied in place before it is replaced, as in ShowDetailsAdapter.
	 */
	public void clearDataSet(ArrayList<BaseAdapterItem> newDataSet) {
		// Any caller that still holds the old list sees it emptied too.
		dataItems.clear();
		dataItems = newDataSet;
		notifyDataSetChanged();
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		protected NetworkImageView itemImageView;
		protected TextView itemTextView;
		protected TextView durationView;
		protected TextView dateView;
		protected TextView newCountView;
		protected TextView typeView;

		/**
		 * Title is required; thumbnail, duration, date, new_count and schedule_type are optional.
		 */
		public ViewHolder(View itemView, Context context) {
			super(itemView);
			itemTextView = (TextView) itemView.findViewById(R.id.title);
			// A layout without R.id.title makes this line throw NullPointerException.
			itemTextView.setTypeface(AppData.getMyriad_pro(context));
			durationView = (TextView) itemView.findViewById(R.id.duration);
			if (null != durationView) {
				durationView.setTypeface(AppData.getMyriad_pro(context));
			}
			dateView = (TextView) itemView.findViewById(R.id.date);
			if (null != dateView) {
				dateView.setTypeface(AppData.getMyriad_pro(context));
			}
			// The badge keeps the layout's own font.
			newCountView = (TextView) itemView.findViewById(R.id.new_count);
			typeView = (TextView) itemView.findViewById(R.id.schedule_type);
			if (null != typeView) {
				typeView.setTypeface(AppData.getMyriad_pro(context));
			}

			itemImageView = (NetworkImageView) itemView.findViewById(R.id.thumbnail);
			if (null != itemImageView) {
				// The placeholder shows both while the image loads and when it fails to load.
				itemImageView.setDefaultImageResId(R.drawable.ic_placeholder_small);
				itemImageView.setErrorImageResId(R.drawable.ic_placeholder_small);
			}

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (null != mItemClickListener) {
				// getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row was just
				// removed or the layout is pending, so a listener must check for it before calling
				// getItem.
				mItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

}
