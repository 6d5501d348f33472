/*
 * The app as a user runs it, under Robolectric with the stand-ins up: boots the system part
 * (Launcher), opens LoginActivity from the launcher intent, then follows a script of user steps
 * read from standard input (or the file -Dapp.script), one per line:
 *   show                  the top screen's class and texts, and a popup or dialog showing over it
 *   shot FILE             a PNG of the top screen
 *   type ID TEXT          types TEXT into the view R.id.ID
 *   click ID              clicks the view R.id.ID (a list row: ID#N), on a showing dialog or popup first
 *   press ID#N            long-presses row N of the list R.id.ID
 *   swipe ID#N            drags row N of list R.id.ID to the left (opens its swipe menu)
 *   tap TEXT              clicks the view showing TEXT (a tag without an id)
 *   menu ID#N             the first button of the swipe menu of row N of list R.id.ID
 *   drag ID P             drags the arc slider R.id.ID along its ring to progress P
 *   touch ID FX FY        touches the view R.id.ID at fractions FX, FY of its width and height
 *   qr TEXT               the camera of the screen shows a QR code holding TEXT
 *   wait MS               lets MS milliseconds pass with the app running
 *   until TEXT            waits (up to 20 s) until TEXT is on screen
 *   peer ID XML           the appliance ID sends the stanza XML to the app, as a peer of the user's
 *                         ($USER: the user's full JID, $CODE: the appliance's verify code); shows
 *                         the answer to an iq
 *   back                  presses back
 *   lanlimit DEVICE N     the simulated appliance DEVICE serves N phones on the LAN (0: "connection full")
 *   offline DEVICE        the simulated appliance DEVICE leaves the cloud and the LAN
 *   online DEVICE         it comes back to both
 *   toast                 the latest toast
 *   push TEXT             a cloud push of TEXT to the user logged in
 *   network KIND          the phone's network becomes wifi, mobile or none
 *   launch                opens LoginActivity from the launcher again (after back left the app)
 * With no steps it shows the login screen and writes target/app.png.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltenor.aucma.activity.LoginActivity;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.StringUtils;
import com.beltenor.aucma.utils.Utils;
import android.widget.ListView;
import com.beltenor.aucma.view.BaseSeekArc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.appliance.Appliances;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

	@Test
	public void run() throws Exception {
		Launcher.boot();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
		Screens.start(launch);
		String script = System.getProperty("app.script");
		boolean steps = false;
		try (BufferedReader r = new BufferedReader(script != null ? new FileReader(script)
				: new InputStreamReader(System.in))) {
			for (String line; (line = r.readLine()) != null;) {
				if (!line.isBlank() && !line.startsWith("#")) {
					System.out.println("> " + line);
					step(line.trim());
					steps = true;
				}
			}
		}
		if (!steps) {
			step("show");
			step("shot target/app.png");
		}
	}

	private static void step(String line) throws Exception {
		String[] w = line.split(" ", 3);
		Activity top = Screens.current();
		switch (w[0]) {
		case "show":
			System.out.println("[" + top.getClass().getSimpleName() + "]");
			for (View root : roots(top)) {
				System.out.println(Launcher.texts(root));
			}
			break;
		case "launch":
			Screens.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class));
			break;
		case "shot":
			Launcher.screenshot(top, w[1]);
			System.out.println("wrote " + w[1]);
			break;
		case "type":
			((TextView) view(top, w[1])).setText(w.length > 2 ? w[2] : "");
			break;
		case "click":
		case "press":
			String[] id = w[1].split("#");
			View v = view(top, id[0]);
			if (id.length > 1) {
				AbsListView list = (AbsListView) v;
				int pos = Integer.parseInt(id[1]);
				View row = list.getAdapter().getView(pos, null, list);
				if (w[0].equals("press")) {
					list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos);
				} else {
					list.performItemClick(row, pos, pos);
				}
			} else {
				v.performClick();
			}
			break;
		case "tap":
			View shown = null;
			for (View root : roots(top)) {
				shown = shown != null ? shown : Launcher.find(root, line.substring(4));
			}
			if (shown == null) {
				throw new IllegalArgumentException("no view shows " + line.substring(4));
			}
			shown.performClick();
			break;
		case "swipe":
			String[] row = w[1].split("#");
			AbsListView lv = (AbsListView) view(top, row[0]);
			View item = lv.getChildAt(Integer.parseInt(row[1]) - lv.getFirstVisiblePosition());
			float y = item.getTop() + item.getHeight() / 2f, x = lv.getWidth() * 0.9f;
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i <= 10; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x - i * lv.getWidth() * 0.08f, y, 0));
			}
			break;
		case "lanlimit":
			Appliances.get(w[1]).setLanLimit(Integer.parseInt(w[2]));
			break;
		case "offline":
			Appliances.get(w[1]).offline();
			break;
		case "online":
			Appliances.get(w[1]).online("127.0.0.1", Launcher.XMPP_PORT);
			Appliances.get(w[1]).lanOnline(InetAddress.getByName("127.0.0.2"));
			break;
		case "menu":
			String[] menuRow = w[1].split("#");
			UserInput.menuItem((ListView) view(top, menuRow[0]), Integer.parseInt(menuRow[1]), 0);
			break;
		case "drag":
			UserInput.drag((BaseSeekArc) view(top, w[1]), Integer.parseInt(w[2]));
			break;
		case "touch":
			View touched = view(top, w[1]);
			String[] f = w[2].split(" ");
			UserInput.tap(touched, touched.getWidth() * Float.parseFloat(f[0]), touched.getHeight() * Float.parseFloat(f[1]));
			break;
		case "qr":
			UserInput.showQr(top, line.substring(3));
			break;
		case "wait":
			long end = System.currentTimeMillis() + Long.parseLong(w[1]);
			// screens the app opens meanwhile start now, as on a phone
			Launcher.waitFor(() -> Screens.current() == null || System.currentTimeMillis() > end, Long.parseLong(w[1]) + 1000);
			break;
		case "until":
			String text = line.substring(6);
			Launcher.waitFor(() -> roots(Screens.current()).stream().anyMatch(r -> Launcher.texts(r).contains(text)), 20000);
			break;
		case "back":
			Screens.back();
			break;
		case "push":
			String user = StringUtils.userReplaceEmail(Utils.getUserName(top, "userName", ""));
			Hosts.push(user + "@" + MyAppConfig.DOMAIN_DEVICE, line.substring(5));
			break;
		case "network":
			if (w[1].equals("mobile")) {
				Launcher.mobile(top.getApplication());
			} else {
				Launcher.wifi(top.getApplication(), w[1].equals("wifi"));
			}
			break;
		case "toast":
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			break;
		case "peer":
			stubs.appliance.Appliance peer = stubs.appliance.Appliances.get(w[1]);
			org.jivesoftware.smack.packet.Packet answer = peer.sendXml(w[2].replace("$CODE", peer.verifyCode()).replace("$USER",
					Launcher.service().getXmppWriteWorker().getXMPPConnection().getUser()), w[2].startsWith("<iq") ? 5000 : 0);
			System.out.println(answer == null ? "sent" : "answer: " + answer.toXML());
			break;
		default:
			System.out.println("unknown step: " + line);
		}
		Screens.current();
	}

	/** Where a user can tap: what shows over the screen (the latest first), then the screen. */
	private static List<View> roots(Activity top) {
		List<View> roots = new ArrayList<View>(Launcher.overlays(top));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing() && popup.getContentView().getContext() instanceof Application) {
			roots.add(popup.getContentView().getRootView()); // shown with the application's context
		}
		Collections.reverse(roots);
		roots.add(top.getWindow().getDecorView());
		return roots;
	}

	private static View view(Activity top, String name) {
		int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
		View v = null;
		for (View root : roots(top)) {
			v = v != null || id == 0 ? v : root.findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + name + " on " + top.getClass().getSimpleName());
		}
		return v;
	}
}
