package com.pelnodor.tensports.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds a table's WHERE clause for DataProvider. Clauses are joined with AND and their values
 * always go to SQLite as arguments, in the order they were added.
 */
public class SelectionBuilder {

	private String table = null;
	private StringBuilder selection = new StringBuilder();
	private ArrayList<String> selectionArgs = new ArrayList<String>();

	public SelectionBuilder table(String table) {
		this.table = table;
		return this;
	}

	/**
	 * An empty selection adds nothing, e.g. where("A=?", "1").where(null) gives "(A=?)" with ["1"].
	 */
	public SelectionBuilder where(String selection, String... selectionArgs) {
		if (TextUtils.isEmpty(selection)) {
			return this;
		}
		if (this.selection.length() > 0) {
			this.selection.append(" AND ");
		}
		this.selection.append("(").append(selection).append(")");
		if (selectionArgs != null) {
			this.selectionArgs.addAll(Arrays.asList(selectionArgs));
		}
		return this;
	}

	private String getSelection() {
		return selection.length() == 0 ? null : selection.toString();
	}

	private String[] getSelectionArgs() {
		return selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
		return db.query(table, columns, getSelection(), getSelectionArgs(), null, null, orderBy);
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public int delete(SQLiteDatabase db) {
		return db.delete(table, getSelection(), getSelectionArgs());
	}
}
