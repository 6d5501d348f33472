/*
 * The app as a user runs it, under Robolectric with the stand-ins up: boots the system part
 * (Launcher), opens LoginActivity from the launcher intent, then follows a script of user steps
 * read from standard input (or the file -Dapp.script), one per line:
 *   show                  the top screen's class and texts
 *   shot FILE             a PNG of the top screen
 *   type ID TEXT          types TEXT into the view R.id.ID (as click, a dialog first)
 *   click ID              clicks the view R.id.ID (a list row: ID#N); a dialog shown on top first
 *   swipe ID#N            drags row N of list R.id.ID to the left (opens its swipe menu)
 *   tap TEXT              clicks the view on screen that shows TEXT (or is described so)
 *   wait MS               lets MS milliseconds pass with the app running
 *   until TEXT            waits (up to 20 s) until TEXT is on screen
 *   peer ID XML           the appliance ID sends the stanza XML to the app, as a peer of the user's
 *                         ($USER: the user's full JID, $CODE: the appliance's verify code); shows
 *                         the answer to an iq
 *   back                  presses back
 *   lanlimit DEVICE N     the simulated appliance DEVICE serves N phones on the LAN (0: "connection full")
 *   toast                 the latest toast
 * With no steps it shows the login screen and writes target/app.png.
 */
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.beltenor.aucma.activity.LoginActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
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
			System.out.println("[" + top.getClass().getSimpleName() + "]\n" + Launcher.texts(top.getWindow().getDecorView())
					+ (dialog() == null ? "" : "[dialog]\n" + Launcher.texts(dialog().getWindow().getDecorView())));
			break;
		case "shot":
			Launcher.screenshot(top, w[1]);
			System.out.println("wrote " + w[1]);
			break;
		case "type":
			((TextView) view(top, w[1])).setText(w.length > 2 ? w[2] : "");
			break;
		case "click":
			String[] id = w[1].split("#");
			View v = view(top, id[0]);
			if (id.length > 1) {
				AbsListView list = (AbsListView) v;
				int pos = Integer.parseInt(id[1]);
				list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
			} else {
				v.performClick();
			}
			break;
		case "wait":
			long end = System.currentTimeMillis() + Long.parseLong(w[1]);
			Launcher.waitFor(() -> System.currentTimeMillis() > end, Long.parseLong(w[1]) + 1000);
			break;
		case "until":
			String text = line.substring(6);
			Launcher.waitFor(() -> Launcher.texts(Screens.current().getWindow().getDecorView()).contains(text), 20000);
			break;
		case "swipe":
			String[] row = w[1].split("#");
			AbsListView lv = (AbsListView) view(top, row[0]);
			View r = lv.getChildAt(Integer.parseInt(row[1]) - lv.getFirstVisiblePosition());
			float y = r.getTop() + r.getHeight() / 2f, x = lv.getWidth() * 0.9f;
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i <= 10; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x - i * lv.getWidth() * 0.08f, y, 0));
			}
			break;
		case "tap":
			ArrayList<View> found = new ArrayList<View>();
			View root = dialog() != null ? dialog().getWindow().getDecorView() : top.getWindow().getDecorView();
			root.findViewsWithText(found, line.substring(4), View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			found.removeIf(f -> !f.getGlobalVisibleRect(new Rect()));
			found.get(0).performClick();
			break;
		case "lanlimit":
			Appliances.get(w[1]).setLanLimit(Integer.parseInt(w[2]));
			break;
		case "back":
			Screens.back();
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

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private static View view(Activity top, String name) {
		int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
		View v = id == 0 || dialog() == null ? null : dialog().findViewById(id);
		if (v == null && id != 0) {
			v = top.findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + name + " on " + top.getClass().getSimpleName());
		}
		return v;
	}
}
