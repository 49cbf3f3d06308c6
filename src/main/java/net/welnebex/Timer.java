package net.welnebex;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls back once, after a delay, on the looper of the thread that started it.
 */
public class Timer {

	public interface TimerElasped {
		void elasped(Timer timer, long realElaspedTimeMili);
	}

	public void start(long delayMillis, final TimerElasped listener) {
		final long started = SystemClock.uptimeMillis();
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.elasped(Timer.this, SystemClock.uptimeMillis() - started);
			}
		}, delayMillis);
	}
}
