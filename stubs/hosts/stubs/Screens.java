/*
 * Stands in for Android's activity manager under Robolectric, which only records the activities and
 * services an app starts: runs each started service, launches each started activity, keeps the back stack, applies FLAG_ACTIVITY_CLEAR_TOP,
 * and hands a finished activity's result to the one that started it for a result.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public final class Screens {
	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private static final Deque<Entry> stack = new ArrayDeque<>();
	/** The implicit intents the app started (a browser, an installer, a player): only recorded, as here. */
	public static final List<Intent> implicit = new CopyOnWriteArrayList<>();

	private Screens() {
	}

	/** Starts an activity as the launcher does. */
	public static Activity start(Intent intent) {
		Launcher.idle();
		open(intent, -1);
		return current();
	}

	/**
	 * The activity on top after following what the app started and finished meanwhile. A finished
	 * activity goes before the one it started opens (Android destroys it soon after), so its
	 * handlers do not act on what the new one brings.
	 */
	public static Activity current() {
		for (int round = 0; round < 20; round++) {
			Launcher.idle();
			boolean changed = false;
			for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				Launcher.run(service);
			}
			boolean starting = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult() != null;
			Iterator<Entry> it = stack.iterator();
			while (it.hasNext()) {
				Entry e = it.next();
				Activity a = e.controller.get();
				if (a.isFinishing()) {
					boolean top = e == stack.peek();
					it.remove();
					Activity below = stack.isEmpty() ? null : stack.peek().controller.get();
					if (e.requestCode >= 0 && below != null) {
						shadowOf(below).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
								shadowOf(a).getResultIntent());
					}
					e.controller.pause().stop().destroy();
					if (top && !starting && below != null && !below.isFinishing()) {
						stack.peek().controller.restart().resume();
					}
					changed = true;
					break;
				}
			}
			ShadowActivity.IntentForResult next;
			while (!changed && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
				open(next.intent, next.requestCode);
				changed = true;
			}
			if (!changed) {
				break;
			}
		}
		return stack.isEmpty() ? null : stack.peek().controller.get();
	}

	/** Presses back on the top activity (the key, so that onKeyDown sees it as on a phone). */
	public static Activity back() {
		Activity top = current();
		if (top != null) {
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		return current();
	}

	private static void open(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException | NullPointerException e) {
			System.out.println("[screens] started " + intent);
			implicit.add(intent);
			return;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (Entry e : stack) {
				if (e.controller.get().getClass() == cls) {
					while (true) {
						Entry top = stack.pop();
						top.controller.pause().stop().destroy();
						if (top == e) {
							break;
						}
					}
					break;
				}
			}
		}
		if (!stack.isEmpty()) {
			stack.peek().controller.pause().stop();
		}
		stack.push(new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode));
	}

	/** Destroys every screen (between tests). */
	public static void clear() {
		while (!stack.isEmpty()) {
			stack.pop().controller.pause().stop().destroy();
		}
		implicit.clear();
	}
}
