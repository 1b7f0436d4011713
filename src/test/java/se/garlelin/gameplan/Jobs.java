package se.garlelin.gameplan;

import android.os.Looper;
import android.os.SystemClock;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the jobs' tests share: waiting for the app's background work while its main looper runs. */
final class Jobs {

	/** Runs the main looper until done holds (30 s at most), then once more. */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
