/*
 * Follows a cloud push from arrival to deletion. A pushed text must be stored unread with a
 * current timestamp, show last in the message list, and be marked read once the list is open. A
 * long-press delete must then remove it from both the list and the store. saved() reads the app's
 * database directly, so the assertions check stored state and not only what the list shows.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.aucma.activity.MessageRecordActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.info.MessageInfo;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.MyAppConfig;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Hosts;
import stubs.Launcher;
import stubs.Screens;

/** Cloud pushes saved by AppContext (message 11), listed, marked read and deleted in MessageRecordActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	/**
	 * Scans every stored MessageInfo for the first one whose text matches exactly; null when none
	 * does, which is how the deletion is proven.
	 */
	private static MessageInfo saved(String text) throws Exception {
		for (MessageInfo m : AppContext.getContext().getDBUtils().findAll(MessageInfo.class)) {
			if (m.getText().equals(text)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Builds the view of the last adapter row and reads its message text, since the newest message
	 * is expected at the end of the list.
	 */
	private static String last(ListView list) {
		int n = list.getAdapter().getCount();
		return ((TextView) list.getAdapter().getView(n - 1, null, list).findViewById(R.id.message_text)).getText().toString();
	}

	@Test
	public void pushIsSavedListedReadAndDeleted() throws Exception {
		String user = AppSteps.newUser("secret1");
		Activity main = AppSteps.login(AppSteps.start(), user, "secret1");
		// The device-side address: the user name with '@' turned into '(a)', then '@' and the
		// device domain; e.g. a@b becomes a(a)b@ followed by MyAppConfig.DOMAIN_DEVICE.
		String jid = user.replace("@", "(a)") + "@" + MyAppConfig.DOMAIN_DEVICE;
		// Each text ends with the unique user name, so messages left by other runs cannot match
		// saved().
		String first = "冰箱门未关 " + user, second = "水温已到达 " + user;
		Hosts.push(jid, first);
		Launcher.waitFor(() -> {
			try {
				return saved(first) != null;
			} catch (Exception e) {
				// saved throws checked exceptions, which a lambda cannot pass on, so they are
				// rethrown as AssertionError.
				throw new AssertionError(e);
			}
		}, 10000);
		assertFalse(saved(first).isRead());
		// The stored time is a local 'yyyy-MM-dd HH:mm:ss' string; being within 60 s of now shows
		// it was stamped on arrival.
		long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(saved(first).getTime()).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - at) < 60000);
		// The second tab, then its message-record entry, opens MessageRecordActivity.
		main.findViewById(R.id.layout_item_two).performClick();
		Screens.current().findViewById(R.id.layout_messageRecord).performClick();
		Activity record = Screens.current();
		assertEquals(MessageRecordActivity.class, record.getClass());
		ListView list = record.findViewById(R.id.list_message);
		// n counts the rows with the first push included; the second push must add exactly one row
		// while the screen is open.
		int n = list.getAdapter().getCount();
		assertEquals(first, last(list));
		assertTrue(saved(first).isRead());
		Hosts.push(jid, second);
		Launcher.waitFor(() -> list.getAdapter().getCount() == n + 1, 10000);
		assertEquals(second, last(list));
		assertTrue(saved(second).isRead());
		// Long-presses row n-1, which is the first push, and then deletes through the menu; the
		// count drops back to n and the second push is last.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(n - 1, null, list), n - 1, n - 1);
		record.findViewById(R.id.menu_del).performClick();
		assertEquals(n, list.getAdapter().getCount());
		assertEquals(second, last(list));
		assertNull(saved(first));
	}
}
