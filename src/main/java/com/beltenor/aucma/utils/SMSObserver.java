package com.beltenor.aucma.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

/**
 * Watches the SMS store. On a change it reads the newest inbox message, takes the verify code
 * (the first run of 4 to 6 digits in its body) and posts it to the handler as what 3333, obj the
 * code. A code the field already shows is not posted again.
 */
public class SMSObserver extends ContentObserver {

	private static final int MSG_RECEIVED_CODE = 3333;
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private Activity mActivity;
	private Handler mHandler;
	private EditText mCodeText;

	public SMSObserver(Activity activity, Handler handler, EditText codeText) {
		super(handler);
		mActivity = activity;
		mHandler = handler;
		mCodeText = codeText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (mHandler == null) {
			return;
		}
		String code = null;
		Cursor cursor = null;
		try {
			cursor = mActivity.getContentResolver().query(SMS_INBOX,
					new String[] { "_id", "address", "body", "date" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				Matcher m = CODE.matcher(body == null ? "" : body);
				if (m.find()) {
					code = m.group(1);
				}
			}
		} catch (RuntimeException e) {
			// no SMS provider or no permission: nothing to fill in
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (code != null && (mCodeText == null || !code.equals(mCodeText.getText().toString()))) {
			mHandler.sendMessage(Message.obtain(mHandler, MSG_RECEIVED_CODE, code));
		}
	}
}
