package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric, its host here: runs AppRun with the backend data file given
 * as the first argument (the sample in stubs/ without one), then ends the JVM, which Robolectric's
 * and AQuery's threads would otherwise keep alive.
 */
public class Start {
	public static void main(String[] args) {
		System.setProperty("start.data", args.length > 0 ? args[0] : "stubs/backend-data.json");
		Result result = JUnitCore.runClasses(AppRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
