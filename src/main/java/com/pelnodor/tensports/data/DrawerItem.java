package com.pelnodor.tensports.data;

/**
 * One row of the navigation drawer. The tag is what screens pass to prepareDrawerLayout, and the
 * position is the key of Drawer.drawerClass.
 */
public class DrawerItem {

	private String title;
	private int icon;
	private String tag;
	private int position;

	public DrawerItem(String title, int icon, String tag, int position) {
		this.title = title;
		this.icon = icon;
		this.tag = tag;
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}

	public int getPosition() {
		return position;
	}
}
