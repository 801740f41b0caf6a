/*
 * Supplies the navigation drawer's rows from a list of DrawerItem, inflating drawer_list_item for
 * each row and marking the current screen's row.
 */
package com.pelnodor.tensports.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.data.DrawerItem;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer. The row at AppData.getcurrentCatPos() is the current screen and
 * gets the drawer_selected background and a blue title.
 */
public class MenuListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DrawerItem> items;

	public MenuListAdapter(Context context, ArrayList<DrawerItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		DrawerItem item = items.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.drawer_title);
		title.setText(item.getTitle());
		// Typeface, text and colors are set on every bind because a recycled view keeps whatever
		// its last row gave it.
		title.setTypeface(AppData.getMyriad_pro(context));

		// Compared by the item's position field, the same value Drawer stores on navigation.
		if (item.getPosition() == AppData.getcurrentCatPos()) {
			convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_selected));
			title.setTextColor(ContextCompat.getColor(context, R.color.blue));
		} else {
			// Both background and text color are reset here; otherwise a view reused from the
			// selected row would keep its highlight.
			convertView.setBackgroundColor(Color.TRANSPARENT);
			title.setTextColor(ContextCompat.getColor(context, R.color.drawer_text));
		}
		return convertView;
	}
}
