/*
 * Exposes the SHOW and VIDEO tables through a content provider under ShowContract's authority,
 * mapping four URI patterns to a table and an optional filter. Reads and deletes turn the matched
 * pattern into a SelectionBuilder, to which the caller's selection is then added; inserts go
 * straight to the database, and updates are refused. applyBatch wraps a list of operations in a
 * single transaction, which is how DBUtils writes its inserts.
 */
package com.pelnodor.tensports.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.pelnodor.tensports.db.DBHelper;
import com.pelnodor.tensports.utils.SelectionBuilder;

import java.util.ArrayList;

public class DataProvider extends ContentProvider {
	private static final int SHOWS = 101;
	private static final int SHOWS_CATEGORY = 102;
	private static final int VIDEOS = 103;
	private static final int VIDEOS_SHOW = 104;
	private DBHelper mOpenHelper;
	/**
	 * "show" maps to SHOWS, "show/category/<name>" to SHOWS_CATEGORY, "video" to VIDEOS and
	 * "video/show/<id>" to VIDEOS_SHOW; any other path gets NO_MATCH.
	 */
	private static final UriMatcher sUriMatcher = buildUriMatcher();

	private static UriMatcher buildUriMatcher() {
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		final String authority = ShowContract.CONTENT_AUTHORITY;

		matcher.addURI(authority, "show", SHOWS);
		matcher.addURI(authority, "show/category/*", SHOWS_CATEGORY);
		matcher.addURI(authority, "video", VIDEOS);
		matcher.addURI(authority, "video/show/*", VIDEOS_SHOW);
		return matcher;
	}

	/**
	 * The list and filtered-list paths share one directory type per table; the item types are
	 * never returned here.
	 */
	@Override
	public String getType(Uri uri) {
		final int match = sUriMatcher.match(uri);
		switch (match) {
		case SHOWS_CATEGORY:
			return ShowContract.Shows.CONTENT_TYPE;
		case SHOWS:
			return ShowContract.Shows.CONTENT_TYPE;
		case VIDEOS:
			return VideoContract.Videos.CONTENT_TYPE;
		case VIDEOS_SHOW:
			return VideoContract.Videos.CONTENT_TYPE;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		final int match = sUriMatcher.match(uri);
		switch (match) {

		// Plain paths insert or, on conflict, update; the returned URI is built from the REMOTE_ID
		// value, e.g. REMOTE_ID "42" gives the path show/42.
		case SHOWS:
			long row = db.insertWithOnConflict("SHOW", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			// -1 means a row with this ID exists already: that row is updated instead.
			if (row == -1) {
				db.update("SHOW", values, "ID=?", new String[] { values.getAsString("ID") });
			}
			return ShowContract.Shows.buildBlockUri(values
					.getAsString(ShowContract.ShowColumns.SHOW_REMOTE_ID));

		// Filtered paths insert with no conflict handling, so a failing insert throws; the
		// category or show id in the path is not written to the row.
		case SHOWS_CATEGORY:
			db.insertOrThrow("SHOW", null, values);
			return ShowContract.Shows.buildBlockUri(values
					.getAsString(ShowContract.ShowColumns.SHOW_REMOTE_ID));

		case VIDEOS:
			row = db.insertWithOnConflict("VIDEO", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			// -1 means a row with this ID exists already: that row is updated instead.
			if (row == -1) {
				db.update("VIDEO", values, "ID=?", new String[] { values.getAsString("ID") });
			}
			return VideoContract.Videos.buildBlockUri(values
					.getAsString(VideoContract.VideoColumns.VIDEO_REMOTE_ID));
		case VIDEOS_SHOW:
			db.insertOrThrow("VIDEO", null, values);
			return VideoContract.Videos.buildBlockUri(values
					.getAsString(VideoContract.VideoColumns.VIDEO_REMOTE_ID));
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	/**
	 * Returning true reports the provider as loaded; the database itself opens only on the first
	 * read or write.
	 */
	@Override
	public boolean onCreate() {
		mOpenHelper = new DBHelper(getContext());
		return true;
	}

	/**
	 * An unknown path throws UnsupportedOperationException from buildExpandedSelection before any
	 * query runs.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		final int match = sUriMatcher.match(uri);
		SelectionBuilder builder = buildExpandedSelection(uri, match);
		return builder.where(selection, selectionArgs).query(db, projection,
				sortOrder);
	}

	/**
	 * Always throws, so a batch containing an update operation fails and is rolled back.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The check is by reference: only the BASE_CONTENT_URI object itself returns 1 without
		// deleting; an equal Uri built elsewhere has no matching pattern and throws in
		// buildSimpleSelection.
		if (uri == ShowContract.BASE_CONTENT_URI) {
			return 1;
		}
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		SelectionBuilder selectionbuilder = buildSimpleSelection(uri);
		return selectionbuilder.where(selection, selectionArgs).delete(db);
	}

	/**
	 * Same mapping as buildExpandedSelection, used by delete; it matches the URI itself and puts
	 * the match code into its error message.
	 */
	private SelectionBuilder buildSimpleSelection(Uri uri) {
		final SelectionBuilder builder = new SelectionBuilder();
		final int match = sUriMatcher.match(uri);

		switch (match) {
		case SHOWS: {
			return builder.table("SHOW");
		}
		case SHOWS_CATEGORY: {
			// For show/category/Football the path segments are show, category and Football, so
			// index 2 yields Football.
			final String catName = ShowContract.Shows.getShowCategory(uri);
			return builder.table("SHOW").where(
					ShowContract.ShowColumns.SHOW_CAT_NAME + "=?", catName);
		}
		case VIDEOS_SHOW:
			// For video/show/7 this yields 7, compared against SHOW_ID, the local show key.
			final String id = VideoContract.Videos.getVideoShowID(uri);
			return builder.table("VIDEO").where(
					VideoContract.VideoColumns.VIDEO_SHOW_ID + "=?", id);
		case VIDEOS: {
			return builder.table("VIDEO");
		}
		default: {
			throw new UnsupportedOperationException("Unknown uri for " + match
					+ ": " + uri);
		}
		}
	}

	private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
		final SelectionBuilder builder = new SelectionBuilder();
		switch (match) {
		case SHOWS: {
			return builder.table("SHOW");
		}
		case SHOWS_CATEGORY: {
			final String catname = ShowContract.Shows.getShowCategory(uri);
			return builder.table("SHOW").where(
					ShowContract.ShowColumns.SHOW_CAT_NAME + "=?", catname);
		}
		case VIDEOS: {
			return builder.table("VIDEO");
		}
		case VIDEOS_SHOW:
			final String id = VideoContract.Videos.getVideoShowID(uri);
			return builder.table("VIDEO").where(
					VideoContract.VideoColumns.VIDEO_SHOW_ID + "=?", id);
		default: {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		}
	}

	/**
	 * Every operation runs in one transaction. The nested insert and delete calls get the same
	 * cached writable database from the helper, so they join that transaction. A failing operation
	 * rolls the whole batch back and is thrown on to the caller.
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			final int size = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[size];
			for (int i = 0; i < size; i++) {
				// Passing results and the index lets an operation resolve back references to
				// earlier results in the same batch.
				results[i] = operations.get(i).apply(this, results, i);
			}
			db.setTransactionSuccessful();
			return results;
		} catch (Exception e) {
			// Any exception, including UnsupportedOperationException from an unknown path, is
			// wrapped so callers see one checked type.
			Log.i("tag",e.getMessage());
			throw new OperationApplicationException(e);
		} finally {
			db.endTransaction();
		}
	}
}
