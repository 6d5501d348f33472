/*
 * Stands in for the SMS gateway the account portal sends verify codes through: logs each message
 * and hands it to a listener a run may set (SmsInbox.install() puts it in the phone's SMS inbox
 * under Robolectric). The listener is a JDK type, so it works across class loaders.
 */
package stubs.sms;

import java.util.function.BiConsumer;

public final class SmsGateway {
	/** The number messages come from. */
	public static final String SENDER = "10690000";

	private static volatile BiConsumer<String, String> listener;

	private SmsGateway() {
	}

	/** listener.accept(phone, body) for each message sent; null: log only. */
	public static void setListener(BiConsumer<String, String> l) {
		listener = l;
	}

	public static void send(String phone, String body) {
		System.out.println("[sms] to " + phone + ": " + body);
		BiConsumer<String, String> l = listener;
		if (l != null) {
			try {
				l.accept(phone, body);
			} catch (RuntimeException e) {
				System.out.println("[sms] inbox: " + e);
			}
		}
	}
}
