/*
 * Keeps JSON strings in a local SQLite table, one row per item, each tagged with an integer app
 * type. A single shared instance opens the database through the nested helper and makes sure the
 * table exists when it is built. It then serves inserts, deletes by row id, and reads filtered by
 * app type. Inserts store the Base64 form of the text, and both read methods return the stored
 * column as is, so callers get Base64 text back. The insert, delete and read methods catch
 * SQLException, log it and return normally.
 */
package com.beltenor.base.weibolu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beltenor.base.IgrsBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class WblDbManager {

	private static final String TAG = "WblDbManager";

	/**
	 * The helper opens the database under this file name and version. Raising the version makes
	 * the helper run onUpgrade, which drops every stored row.
	 */
	private static final String DATABASE_NAME = "wbl_menu.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * The table holds the columns _id (autoincrement key), appType and json.
	 */
	private static final String MESSAGES_TABLE_NAME = "cookbook";

	private DatabaseHelper mOpenHelper;
	/**
	 * Built eagerly when the class is initialized, so the context getter it calls must already
	 * return a usable context by the first getInstance call.
	 */
	private static WblDbManager wblDbManager = new WblDbManager();

	private WblDbManager() {
		mOpenHelper = new DatabaseHelper(IgrsBaseService.getAroundApplicatinContext());
		// Runs against an existing file as well as a new one; IF NOT EXISTS makes the statement
		// harmless when the table is already there.
		createTable();
	}

	public static WblDbManager getInstance() {
		return wblDbManager;
	}

	private void createTable() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(MESSAGES_TABLE_NAME);
		sb.append("(_id Integer primary key autoincrement,");
		sb.append(" appType Integer,");
		sb.append(" json TEXT);");

		db.execSQL(sb.toString());

		try {
			db.execSQL(sb.toString());
		} catch (SQLException e) {
			Log.e(TAG, "onCreate(SQLiteDatabase db)", e);
		}

	}

	/**
	 * Stores the JSON Base64-encoded under the given app type.
	 */
	public void insertItem(String json, int appType) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		try {
			StringBuilder sb = new StringBuilder();
			sb.append("insert into ");
			sb.append(MESSAGES_TABLE_NAME);
			sb.append("(json,appType)values");
			// The text is Base64-encoded and quoted, and appType goes in as a bare number;
			// insertItem(json, 3) builds insert into cookbook(json,appType)values("<Base64 of
			// json>",3);.
			sb.append("(\"").append(StringUtils.encodeBase64(json));
			sb.append("\",").append(appType);
			sb.append(");");

			db.execSQL(sb.toString());
			// The log line carries the plain json, not the encoded value.
			Log.i(TAG, "insertItem" + json);
		} catch (SQLException e) {
			Log.e(TAG, "insertItem(SQLiteDatabase db)", e);
		}
	}

	public void deleteItem(int key) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		try {
			// The row id is put straight into the where clause; an id with no row deletes nothing
			// and raises no error.
			db.delete(MESSAGES_TABLE_NAME, " _id=" + key, null);
			Log.i(TAG, "deleteItem" + key);
		} catch (SQLException e) {
			Log.e(TAG, "deleteItem(SQLiteDatabase db)", e);
		}

	}

	/**
	 * Maps each matching row's _id to its json column, still in Base64 as insertItem wrote it.
	 * Since _id is the primary key, no entry overwrites another. A query failure yields an empty
	 * map.
	 */
	public Map<Integer, String> getItems(int appType) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Map<Integer, String> items = new HashMap<Integer, String>();
		try {
			String[] columns = new String[] { "_id", "json" };
			String[] keys = new String[] { String.valueOf(appType) };
			Cursor c = db.query(MESSAGES_TABLE_NAME, columns, "appType=?", keys, null, null, null);

			try {
				// The loop ends when the position reaches the row count; on an empty result
				// moveToFirst leaves the position equal to the count, so the body never runs.
				for (c.moveToFirst(); c.getPosition() != c.getCount(); c.moveToNext()) {
					items.put(c.getInt(0), c.getString(1));
				}
			} finally {
				c.close();
			}

		} catch (SQLException e) {
			Log.e(TAG, "showItems(SQLiteDatabase db)", e);
		}

		return items;
	}
	
	/**
	 * Same filter as getItems, but it keeps only the json column, in the order the query returns
	 * it (no ORDER BY), and drops the row ids.
	 */
	public ArrayList<String> getList(int appType) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		ArrayList<String> list = new ArrayList<String>();
		try {
			String[] columns = new String[] { "json" };
			String[] keys = new String[] { String.valueOf(appType) };
			Cursor c = db.query(MESSAGES_TABLE_NAME, columns, "appType=?", keys, null, null, null);

			try {
				for (c.moveToFirst(); c.getPosition() != c.getCount(); c.moveToNext()) {
					list.add(c.getString(0));
				}
			} finally {
				c.close();
			}

		} catch (SQLException e) {
			Log.e(TAG, "showItems(SQLiteDatabase db)", e);
		}

		return list;
	}

	/**
	 * Builds the same table schema when the database file is first created.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ");
			sb.append(MESSAGES_TABLE_NAME);
			sb.append("(_id Integer primary key autoincrement,");
			sb.append(" appType Integer,");
			sb.append(" json TEXT)");

			db.execSQL(sb.toString());

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			// Upgrades drop the table and recreate it empty instead of migrating the rows.
			db.execSQL("DROP TABLE IF EXISTS " + MESSAGES_TABLE_NAME);
			onCreate(db);
		}
	}
}
