/*
 * Stands in for the phone system's SMS store (the "sms" authority): an in-memory table sms with
 * _id, address, body, date, read, type (1 = inbox). content://sms is every message,
 * content://sms/inbox the received ones; an insert notifies content://sms.
 */
package stubs.sms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Keeps the messages in an in-memory SQLite table that shutdown() closes, so nothing outlasts the
 * provider instance, unlike the device's persistent SMS store.
 */
public class SmsProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
	public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
				+ " date INTEGER, read INTEGER DEFAULT 0, type INTEGER DEFAULT 1)");
		return true;
	}

	private static boolean inbox(Uri uri) {
		return "inbox".equals(uri.getLastPathSegment());
	}

	/** The selection, limited to the inbox for content://sms/inbox. */
	private static String where(Uri uri, String selection) {
		if (!inbox(uri))
			return selection;
		return selection == null || selection.length() == 0 ? "type = 1" : "type = 1 AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("sms", projection, where(uri, selection), selectionArgs, null, null,
				sortOrder != null ? sortOrder : "date DESC");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		if (inbox(uri) || !v.containsKey("type"))
			v.put("type", 1);
		if (!v.containsKey("date"))
			v.put("date", System.currentTimeMillis());
		long id = db.insert("sms", null, v);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = db.update("sms", values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = db.delete("sms", where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return n;
	}

	@Override
	public void shutdown() {
		db.close();
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/sms";
	}
}
