/*
 * Names the URIs, MIME types and VIDEO column names that DataProvider and video readers share.
 * VideoQuery pairs a projection with the cursor index of each of its columns, and that order
 * differs from the table's.
 */
package com.pelnodor.tensports.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class VideoContract {
	/**
	 * Must equal ShowContract.CONTENT_AUTHORITY, since the provider registers only that authority
	 * and DBUtils builds video URIs from ShowContract.
	 */
	public static final String CONTENT_AUTHORITY = "com.pelnodor.tensports";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://"
			+ CONTENT_AUTHORITY);
	private static final String PATH_VIDEOS = "video";

	/**
	 * These values must match the VIDEO column names created in DBHelper; SHOW_ID holds the local
	 * SHOW.ID, and SHOW_REMOTE_ID holds the video's showID field.
	 */
	interface VideoColumns {

		String VIDEO_REMOTE_ID = "REMOTE_ID";
		String VIDEO_DATE = "EPISODE_DATE";
		String VIDEO_SHOW_REMOTE_ID = "SHOW_REMOTE_ID";
		String VIDEO_SHOW_NAME = "SHOW_NAME";
		String VIDEO_SHOW_ID = "SHOW_ID";
		String VIDEO_TITLE = "TITLE";
		String VIDEO_DESCRIPTION = "DESCRIPTION";
		String VIDEO_HASH = "HASH";
		String VIDEO_DURATION = "DURATION";
		String VIDEO_BITMAP_URL = "BITMAP_URL";
		String VIDEO_HTTP_LQ_URL = "HTTP_LQ_URL";
		String VIDEO_WEB_URL = "WEB_URL";

	}

	public static class Videos implements VideoColumns, BaseColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_VIDEOS).build();
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.tensports.video";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.tensports.video";
		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = "ID ASC";

		/**
		 * Used by DataProvider.insert with a REMOTE_ID, e.g. "15" gives the path video/15.
		 */
		public static Uri buildBlockUri(String blockId) {
			return CONTENT_URI.buildUpon().appendPath(blockId).build();
		}

		public static String getBlockId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Reads segment 2 of video/show/<id>, e.g. video/show/7 gives 7.
		 */
		public static String getVideoShowID(Uri uri) {
			return uri.getPathSegments().get(2);
		}
	}

	public interface VideoQuery {
		/**
		 * The indices below follow this array, not the table: EPISODE_DATE is index 10 here but is
		 * the table's third column.
		 */
		String[] PROJECTION = { "ID", VideoColumns.VIDEO_TITLE,
				VideoColumns.VIDEO_DESCRIPTION, VideoColumns.VIDEO_HASH,
				VideoColumns.VIDEO_SHOW_ID, VideoColumns.VIDEO_SHOW_REMOTE_ID,
				VideoColumns.VIDEO_SHOW_NAME, VideoColumns.VIDEO_REMOTE_ID,
				VideoColumns.VIDEO_DURATION, VideoColumns.VIDEO_BITMAP_URL,
				VideoColumns.VIDEO_DATE, VideoColumns.VIDEO_HTTP_LQ_URL,
				VideoColumns.VIDEO_WEB_URL };

		int COL_VIDEO_BASE_INDEX = 0;
		int COL_VIDEO_TITLE = 1;
		int COL_VIDEO_DESCRIPTION = 2;
		int COL_VIDEO_HASH = 3;
		int COL_VIDEO_SHOW_ID = 4;
		int COL_VIDEO_SHOW_REMOTE_ID = 5;
		int COL_VIDEO_SHOW_NAME = 6;
		int COL_VIDEO_REMOTE_ID = 7;
		int COL_VIDEO_DURATION = 8;
		int COL_VIDEO_BITMAP_URL = 9;
		int COL_VIDEO_DATE = 10;
		int COL_VIDEO_HTTP_LQ_URL = 11;
		int COL_VIDEO_WEB_URL = 12;
	}
}
