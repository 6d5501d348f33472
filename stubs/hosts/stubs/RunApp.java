/*
 * The start command's main (README): Robolectric boots only through JUnit's runner, so this runs
 * AppSession with JUnitCore and exits (Robolectric's main thread is not a daemon).
 */
package stubs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class RunApp {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppSession.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
