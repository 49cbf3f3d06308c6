package net.welnebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's background work goes on. */
public final class MainLooper {

	private MainLooper() {
	}

	/** Idles the main looper until done holds, for at most rounds times 50 ms; says whether it held. */
	public static boolean idleUntil(int rounds, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
