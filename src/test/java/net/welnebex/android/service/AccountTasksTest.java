/*
 * Runs the login and register tasks against RestServer. It checks what they hand their listener,
 * the current user the application reports, the member's starting balance, and the toast
 * WelneBexAsyncTask shows for a recorded error text. Each test registers a member through register
 * before it acts.
 */
package net.welnebex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.model.User;
import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.RestServer;

public class AccountTasksTest extends StandInCase {

	@Test
	public void registeredMemberLogsIn() throws Exception {
		long id = register("ann@example.com").getPanelMemberID();
		Outcome<User> done = new Outcome<User>();
		await(new LoginTask(app, done).execute(user("ann@example.com", "secret")));
		assertFalse(done.hasError);
		assertEquals(id, done.result.getPanelMemberID());
		assertSame(done.result, WelneBexApplication.UM.getCurrentUser());
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		register("ann@example.com");
		Outcome<User> done = new Outcome<User>();
		await(new LoginTask(app, done).execute(user("ann@example.com", "wrong")));
		assertTrue(done.hasError);
		assertNull(done.result);
		// The toast carries the error text the task recorded, so a failed login must surface this
		// string resource.
		assertEquals(app.getString(R.string.login_fail_error_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newMemberBecomesCurrentUser() throws Exception {
		assertNull(WelneBexApplication.UM.getCurrentUser());
		User member = register("bo@example.com");
		assertTrue(member.getPanelMemberID() > 0);
		assertSame(member, WelneBexApplication.UM.getCurrentUser());
		// A fresh registration starts at 500 points on the server.
		assertEquals(Integer.valueOf(500), RestServer.balance(member.getPanelMemberID()));
	}

	@Test
	public void sameEmailTwiceFails() throws Exception {
		register("bo@example.com");
		Outcome<User> done = new Outcome<User>();
		await(new RegisterTask(app, done).execute(user("bo@example.com", "other")));
		assertTrue(done.hasError);
		// The expected toast here is a literal text rather than a string resource.
		assertEquals("Email address already registered", ShadowToast.getTextOfLatestToast());
	}
}
