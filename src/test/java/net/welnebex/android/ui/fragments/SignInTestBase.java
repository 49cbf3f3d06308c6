package net.welnebex.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import net.welnebex.android.MainLooper;
import net.welnebex.android.ui.DataCollectOptIn;
import net.welnebex.android.ui.opinion_it.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Opens the launcher and drives its pages, the opt-in screen and the background tasks. */
abstract class SignInTestBase {

	Fragments fragments;

	void launch() {
		fragments = Robolectric.buildActivity(Fragments.class).setup().get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		assertTrue(fragments.findViewById(id).performClick());
		idle();
	}

	void type(int id, String text) {
		((EditText) fragments.findViewById(id)).setText(text);
	}

	/** Answers the opt-in screen that Fragments opened with its Accept or Decline button. */
	void optIn(boolean accept) {
		Intent started = shadowOf(fragments).getNextStartedActivity();
		assertEquals(DataCollectOptIn.class.getName(), started.getComponent().getClassName());
		DataCollectOptIn optIn = Robolectric.buildActivity(DataCollectOptIn.class, started).setup().get();
		assertTrue(optIn.findViewById(accept ? R.id.optin_accept : R.id.optin_decline).performClick());
		assertTrue(optIn.isFinishing());
		shadowOf(fragments).receiveResult(started, shadowOf(optIn).getResultCode(), shadowOf(optIn).getResultIntent());
		idle();
	}

	/** Runs the main looper until an activity is started or a toast shows, for at most 10 s. */
	Intent waitForActivityOrToast(int rounds) throws InterruptedException {
		MainLooper.idleUntil(rounds,
				() -> shadowOf(fragments).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return shadowOf(fragments).peekNextStartedActivity();
	}
}
