/*
 * Stands in for the user's finger and the phone's camera on the app's own views: drags along the
 * arc sliders and taps sent as MotionEvents to the window (so the views drawn over one another get
 * them as on a phone), clicks on the buttons a swipe menu shows, and camera preview frames
 * showing a QR code. Used by the start command's steps and by the tests.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beltenor.aucma.view.BaseSeekArc;
import com.beltenor.aucma.view.TimeSeekArc;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.robolectric.util.ReflectionHelpers;

public final class UserInput {
	private UserInput() {
	}

	/** A finger put on the arc's ring and moved along it clockwise until the arc shows progress, then lifted. */
	public static void drag(BaseSeekArc arc, int progress) {
		float w = arc.getWidth() - arc.getPaddingLeft() - arc.getPaddingRight();
		float h = arc.getHeight() - arc.getPaddingTop() - arc.getPaddingBottom();
		float r = Math.min(w, h) * 0.42f, cx = arc.getPaddingLeft() + w / 2, cy = arc.getPaddingTop() + h / 2;
		// from 12 o'clock on the full ring, else at the left end of the gap at the bottom (progress 0),
		// beside what the screens show in the gap
		double a = arc instanceof TimeSeekArc ? -89.9 : 120, d = 0;
		int action = MotionEvent.ACTION_DOWN;
		for (; d <= 360 && (d == 0 || arc.getProgress() != progress); d += 0.25) {
			double t = Math.toRadians(a + d);
			touch(arc, action, cx + r * (float) Math.cos(t), cy + r * (float) Math.sin(t));
			action = MotionEvent.ACTION_MOVE;
		}
		double t = Math.toRadians(a + d);
		touch(arc, MotionEvent.ACTION_UP, cx + r * (float) Math.cos(t), cy + r * (float) Math.sin(t));
		if (arc.getProgress() != progress) {
			throw new AssertionError("the arc does not reach " + progress);
		}
	}

	/** A tap at (x, y) in the view. */
	public static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/** A click on button index of the swipe menu of the list's row (as after a swipe showed it). */
	public static void menuItem(ListView list, int row, int index) {
		ViewGroup r = (ViewGroup) list.getChildAt(row - list.getFirstVisiblePosition());
		((ViewGroup) r.getChildAt(1)).getChildAt(index).performClick();
	}

	/** The camera the screen opened previews an empty scene, then a QR code holding text (NV21 frames of 320x240). */
	public static void showQr(Activity screen, String text) throws WriterException {
		Camera camera = ReflectionHelpers.getField(screen, "camera");
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(320, 240);
		camera.setParameters(p);
		byte[] frame = new byte[320 * 240 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		shadowOf(camera).invokePreviewCallback(frame.clone());
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 320; x++) {
				boolean dark = x >= 60 && y >= 20 && x < 260 && y < 220 && qr.get(x - 60, y - 20);
				frame[y * 320 + x] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** The event goes to the window at the view's (x, y). */
	private static void touch(View v, int action, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0);
		v.getRootView().dispatchTouchEvent(e);
		e.recycle();
	}
}
