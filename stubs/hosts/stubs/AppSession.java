/*
 * The app as a user runs it, under Robolectric with the stand-ins up: boots the system part
 * (Launcher), opens LoginActivity from the launcher intent, then follows a script of user steps
 * read from standard input (or the file -Dapp.script), one per line:
 *   show                  the top screen's class and texts
 *   shot FILE             a PNG of the top screen
 *   type ID TEXT          types TEXT into the view R.id.ID (on the screen or its open dialog)
 *   click ID              clicks the view R.id.ID (a list row: ID#N)
 *   menu ID#N             the first button of the swipe menu of row N of list R.id.ID
 *   drag ID P             drags the arc slider R.id.ID along its ring to progress P
 *   tap ID FX FY          taps the view R.id.ID at fractions FX, FY of its width and height
 *   qr TEXT               the camera of the screen shows a QR code holding TEXT
 *   wait MS               lets MS milliseconds pass with the app running
 *   until TEXT            waits (up to 20 s) until TEXT is on screen
 *   back                  presses back
 *   toast                 the latest toast
 * With no steps it shows the login screen and writes target/app.png.
 */
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.aucma.activity.LoginActivity;
import com.beltenor.aucma.view.BaseSeekArc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
			System.out.println("[" + top.getClass().getSimpleName() + "]\n" + Launcher.texts(top.getWindow().getDecorView()));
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
		case "menu":
			String[] row = w[1].split("#");
			UserInput.menuItem((ListView) view(top, row[0]), Integer.parseInt(row[1]), 0);
			break;
		case "drag":
			UserInput.drag((BaseSeekArc) view(top, w[1]), Integer.parseInt(w[2]));
			break;
		case "tap":
			View t = view(top, w[1]);
			String[] f = w[2].split(" ");
			UserInput.tap(t, t.getWidth() * Float.parseFloat(f[0]), t.getHeight() * Float.parseFloat(f[1]));
			break;
		case "qr":
			UserInput.showQr(top, line.substring(3));
			break;
		case "wait":
			long end = System.currentTimeMillis() + Long.parseLong(w[1]);
			Launcher.waitFor(() -> System.currentTimeMillis() > end, Long.parseLong(w[1]) + 1000);
			break;
		case "until":
			String text = line.substring(6);
			Launcher.waitFor(() -> Launcher.texts(Screens.current().getWindow().getDecorView()).contains(text), 20000);
			break;
		case "back":
			Screens.back();
			break;
		case "toast":
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			break;
		default:
			System.out.println("unknown step: " + line);
		}
		Screens.current();
	}

	private static View view(Activity top, String name) {
		int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
		View v = id == 0 ? null : top.findViewById(id);
		Dialog d = ShadowDialog.getLatestDialog();
		if (v == null && id != 0 && d != null && d.isShowing()) {
			v = d.findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + name + " on " + top.getClass().getSimpleName());
		}
		return v;
	}
}
