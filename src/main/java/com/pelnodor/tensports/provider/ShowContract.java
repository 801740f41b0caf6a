/*
 * Names the authority, URIs, MIME types and SHOW column names shared by DataProvider and the code
 * that reads shows. ShowQuery fixes a projection together with the cursor index of each of its
 * columns, so the two must change together.
 */
package com.pelnodor.tensports.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class ShowContract {

	public static final String CONTENT_AUTHORITY = "com.pelnodor.tensports";
	/**
	 * Root URI for both tables; DBUtils builds its show and video paths from it, and
	 * DataProvider's matcher registers only this authority.
	 */
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://"
			+ CONTENT_AUTHORITY);
	private static final String PATH_SHOWS = "show";

	/**
	 * These values must match the SHOW column names created in DBHelper.
	 */
	interface ShowColumns {

		String SHOW_NAME = "NAME";
		String SHOW_URL_LOGO = "URL_LOGO";
		String SHOW_ABOUT = "ABOUT";
		String SHOW_URL_WALLPAPER = "URL_WALLPAPER";
		String SHOW_CAT_NAME = "CAT_NAME";
		String SHOW_SORT_ID = "SORT_ID";
		String SHOW_REMOTE_ID = "REMOTE_ID";
		String SHOW_COUNT = "COUNT";
		String SHOW_REMOTE_COUNT = "R_COUNT";

	}

	public static class Shows implements ShowColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SHOWS).build();

		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.tensports.show";

		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.tensports.show";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = "ID ASC";

		public static Uri buildBlockUri(String blockId) {
			return CONTENT_URI.buildUpon().appendPath(blockId).build();
		}

		/**
		 * Reads segment 1, e.g. show/42 gives 42, matching the URIs that buildBlockUri returns.
		 */
		public static String getBlockId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static String getShowCategory(Uri uri) {
			return uri.getPathSegments().get(2);
		}
	}

	public interface ShowQuery {
		/**
		 * Each index below is its column's position in this array, not in the table; e.g. COUNT is
		 * 8 here.
		 */
		String[] PROJECTION = { "ID", ShowColumns.SHOW_REMOTE_ID,
				ShowColumns.SHOW_SORT_ID, ShowColumns.SHOW_NAME,
				ShowColumns.SHOW_CAT_NAME, ShowColumns.SHOW_ABOUT,
				ShowColumns.SHOW_URL_LOGO, ShowColumns.SHOW_URL_WALLPAPER,
				ShowColumns.SHOW_COUNT, ShowColumns.SHOW_REMOTE_COUNT };

		int COL_SHOW_BASE_INDEX = 0;
		int COL_SHOW_REMOTE_ID_INDEX = 1;
		int COL_SHOW_SORT_ID_INDEX = 2;
		int COL_SHOW_NAME_INDEX = 3;
		int COL_SHOW_CAT_NAME_INDEX = 4;
		int COL_SHOW_ABOUT_INDEX = 5;
		int COL_SHOW_URL_LOGO_INDEX = 6;
		int COL_SHOW_URL_WALLPAPER_INDEX = 7;
		int COL_SHOW_COUNT_INDEX = 8;
		int COL_SHOW_REMOTE_COUNT = 9;
	}
}
