/*
 * Tests the shared async-task behaviour through RegisterTask against the test RestServer. The
 * tests cover the progress dialog shown for an Activity host, a result held back while the task is
 * inactive, and no result after cancelling.
 */
package net.welnebex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.model.User;
import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WelneBexAsyncTaskTest extends StandInCase {

	@Test
	public void progressShowsWhileRunning() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Outcome<User> done = new Outcome<User>();
		// An Activity host is what lets the task show a ProgressDialog with the signing-up
		// message; it is dismissed once the task finishes.
		RegisterTask task = new RegisterTask(host, done);
		task.execute(user("ann@example.com", "secret"));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(host.getString(R.string.progress_signingup), shadowOf(progress).getMessage());
		await(task);
		assertFalse(progress.isShowing());
		assertEquals(1, done.calls);
		assertFalse(done.hasError);
	}

	@Test
	public void inactiveHostGetsResultLater() throws Exception {
		Outcome<User> done = new Outcome<User>();
		RegisterTask task = new RegisterTask(app, done);
		// Marked inactive before it runs, the task finishes without calling the listener or saving
		// the user. Switching it back to active delivers the result at once, and only then is the
		// user saved as current.
		task.setIsActive(false);
		await(task.execute(user("ann@example.com", "secret")));
		assertEquals(0, done.calls);
		assertNull(WelneBexApplication.UM.getCurrentUser());
		task.setIsActive(true);
		assertEquals(1, done.calls);
		assertSame(done.result, WelneBexApplication.UM.getCurrentUser());
	}

	@Test
	public void cancelledTaskDropsItsResult() throws Exception {
		Outcome<User> done = new Outcome<User>();
		RegisterTask task = new RegisterTask(app, done);
		task.execute(user("ann@example.com", "secret"));
		// Cancelled right after execute: the task still reaches FINISHED, but the listener is
		// never called and no user is saved.
		task.cancelTask();
		await(task);
		assertEquals(0, done.calls);
		assertNull(WelneBexApplication.UM.getCurrentUser());
	}
}
