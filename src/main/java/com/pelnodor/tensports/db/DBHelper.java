/*
 * Builds and rebuilds the app's SQLite schema of two tables, SHOW and VIDEO, and writes a show's
 * count directly. Any version change drops both tables, recreates them and clears the app's cache
 * and shared preferences, so no stored row survives an upgrade. createAppTables and purgeDB take a
 * null database to mean they should open and then close their own writable connection.
 */
package com.pelnodor.tensports.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.utils.Utils;

import java.util.Locale;

public class DBHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 4;
	public Context parentContext = null;

	private SQLiteDatabase database;
	/**
	 * Shared instance from getInstance; DataProvider builds its own helper through the constructor
	 * instead.
	 */
	private static DBHelper instance = null;

	public DBHelper(Context context) {
		super(context, "Tensports", null, DATABASE_VERSION);
		this.parentContext = context;
	}

	/**
	 * The first caller's context is kept; contexts passed by later callers are ignored once the
	 * instance exists.
	 */
	public static synchronized DBHelper getInstance(Context ctx) {
		if (instance == null)
			instance = new DBHelper(ctx);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAppTables(db);
	}

	/**
	 * Errors are only logged, so the caller sees no failure even if the purge or rebuild stopped
	 * partway.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("TENSPORTS", "DBHelper.onUpgrade() Called.");
		try {
			purgeDB(db);
			onCreate(db);
			Utils.clrCache(parentContext);
			Utils.clrSharedPrefs(parentContext);
		} catch (Exception e) {
			Log.i("TENSPORTS", "Unexpected error in DB upgrade");
			e.printStackTrace();
		}

	}

	public void createAppTables(SQLiteDatabase db) {
		boolean creatingConnection = false;
		if (db == null) {
			db = this.getWritableDatabase();
			creatingConnection = true;
		}

		db.execSQL(String
				.format("CREATE TABLE %s(ID INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT)",
						"SHOW", "SORT_ID",
						"REMOTE_ID", "NAME",
						"CAT_NAME", "ABOUT",
						"URL_LOGO",
						"URL_WALLPAPER", "COUNT",
						"R_COUNT"));

		db.execSQL(String
				.format("CREATE TABLE %s(ID INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s TEXT,%s INTEGER,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT)",
						"VIDEO", "REMOTE_ID",
						"EPISODE_DATE",
						"SHOW_REMOTE_ID",
						"SHOW_ID",
						"SHOW_NAME",
						"TITLE",
						"DESCRIPTION",
						"HASH", "DURATION",
						"BITMAP_URL",
						"HTTP_LQ_URL",
						"WEB_URL"));
		// Only a connection opened here is closed; one handed in by onCreate belongs to the helper
		// and must stay open.
		if (creatingConnection) {
			db.close();
		}
	}

	/**
	 * Writes show.localcount into COUNT of the SHOW row whose ID equals show._id; any exception
	 * stops here without reaching the caller.
	 */
	public void updateCount(Show show) {
		try {
			SQLiteStatement stmt;
			database = this.getWritableDatabase();
			stmt = database
					.compileStatement(
							String.format(Locale.US,
									"UPDATE %s SET %s=? WHERE ID=?",
									"SHOW",
									"COUNT")
									);
			stmt.bindString(1, Utils.dbSafe(show.localcount + ""));
			stmt.bindLong(2, show._id);
			stmt.execute();
			stmt.clearBindings();
			stmt.close();
			database.close();
		} catch (Exception e) {

		}
	}

	public void purgeDB(SQLiteDatabase db) {
		boolean creatingConnection = false;
		if (db == null) {
			db = this.getWritableDatabase();
			creatingConnection = true;
		}
		String[] tables = new String[] { "SHOW",
				"VIDEO", };
		// Each drop has its own catch, so a missing SHOW table does not stop VIDEO from being
		// dropped.
		for (int i = 0; i < tables.length; i++) {
			try {
				db.execSQL("DROP TABLE " + tables[i]);
			} catch (SQLException e) {
			}
		}
		if (creatingConnection) {
			db.close();
		}
	}
}
