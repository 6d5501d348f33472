/*
 * Stands in for the phone's radio: registers SmsProvider for the "sms" authority with Robolectric
 * and makes SmsGateway place each message in the inbox of the running application, on its main
 * looper. Call install() inside the Robolectric sandbox (each test, or the launcher).
 */
package stubs.sms;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class SmsInbox {
	private static SmsProvider current;

	private SmsInbox() {
	}

	/** A new, empty inbox (the one installed before is closed). */
	public static synchronized void install() {
		if (current != null)
			current.shutdown();
		current = Robolectric.setupContentProvider(SmsProvider.class, "sms");
		final Handler main = new Handler(Looper.getMainLooper());
		SmsGateway.setListener((phone, body) -> main.post(() -> receive(body)));
	}

	/** A message from SmsGateway.SENDER arrives in the inbox, unread. */
	public static void receive(String body) {
		ContentValues v = new ContentValues();
		v.put("address", SmsGateway.SENDER);
		v.put("body", body);
		v.put("date", System.currentTimeMillis());
		v.put("read", 0);
		v.put("type", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(SmsProvider.INBOX_URI, v);
	}
}
