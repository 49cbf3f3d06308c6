/*
 * Tests the two invite screens opened from Home: a contact picker fed by the ContactsStandIn
 * provider, and a free-text list with one address per line. Before each test a member is
 * registered with the test RestServer and becomes the current user. open() goes from Home to the
 * screen and checks the action bar's home action on the way. Sent invites are read back from
 * RestServer.invites().
 */
package net.welnebex.android.ui.invite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.util.Arrays;

import net.welnebex.android.MainLooper;
import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.model.User;
import net.welnebex.android.service.RegisterTask;
import net.welnebex.android.ui.Home;
import net.welnebex.android.ui.opinion_it.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ContactsStandIn;
import standin.RestServer;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	@Before
	public void registerMember() throws Exception {
		RestServer.start();
		RestServer.reset();
		User user = new User();
		user.setEmail("ann@example.com");
		user.setPassword("secret");
		// Registered with the application context and no listener; the loop below waits until the
		// task has saved the current user.
		new RegisterTask(WelneBexApplication.getContext(), null).execute(user);
		MainLooper.idleUntil(200, () -> WelneBexApplication.UM.getCurrentUser() != null);
		assertNotNull(WelneBexApplication.UM.getCurrentUser());
	}

	/** Opens the screen by Home's button bearing its title; checks its action bar. */
	private static <T extends Activity> T open(Class<T> screenClass, int titleId) {
		// Every call builds a new Home and finds the button by its visible title text.
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		String title = home.getString(titleId);
		assertTrue(find(home.getWindow().getDecorView(), title).performClick());
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(screenClass.getName(), started.getComponent().getClassName());
		T screen = Robolectric.buildActivity(screenClass, started).setup().get();
		ActionBar bar = (ActionBar) screen.findViewById(R.id.actionbar);
		assertNotNull(find(bar, title));
		// The first child of the action bar is the home action, which starts Home again.
		assertTrue(bar.getChildAt(0).performClick()); // the home action
		assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		return screen;
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given text; buttons match as
	 * well, since Button is a TextView. It returns null when nothing matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void clickInvite(Activity screen) {
		assertTrue(find(screen.getWindow().getDecorView(), screen.getString(R.string.invite_button)).performClick());
		// The idle runs the click's posted work; a request it starts is awaited separately with
		// waitForToast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The toast the running task ends with (waits at most 10 s). */
	private static String waitForToast() throws InterruptedException {
		// Idles at most 200 rounds and then returns the latest toast text, which is null if none
		// appeared.
		MainLooper.idleUntil(200, () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static InviteContacts openContacts() {
		// Cleared first so earlier tests' contacts don't remain; the three are added out of name
		// order.
		ContactsStandIn.clear();
		ContactsStandIn.add("Carl Dahl", "carl@example.com");
		ContactsStandIn.add("Anna Berg", "anna@example.com");
		ContactsStandIn.add("Bea Ek", "bea@example.com");
		// Registering under ContactsContract.AUTHORITY points the screen's contacts query at
		// ContactsStandIn.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		return open(InviteContacts.class, R.string.invite_fromContacts_subscreen_title);
	}

	/**
	 * Clicks rows by their position in the displayed list, which is sorted, not in the order
	 * contacts were added.
	 */
	private static void check(Activity screen, int... positions) {
		ListView list = (ListView) screen.findViewById(R.id.inviteContacts);
		for (int p : positions) {
			list.performItemClick(list.getChildAt(p), p, list.getItemIdAtPosition(p));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void contactsListsSortedRowsAndSendsTheCheckedOnes() throws Exception {
		InviteContacts screen = openContacts();
		// After sorting, positions 0 and 2 are Anna Berg and Carl Dahl.
		check(screen, 0, 2);
		ListView list = (ListView) screen.findViewById(R.id.inviteContacts);
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows += ((TextView) row.findViewById(R.id.inviteRowName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.inviteRowEmail)).getText() + (row.isActivated() ? " [x]," : ",");
		}
		// Rows are sorted by name, and only the clicked rows are activated, shown here as [x].
		assertEquals("Anna Berg anna@example.com [x],Bea Ek bea@example.com,Carl Dahl carl@example.com [x],", rows);

		clickInvite(screen);
		assertEquals(screen.getString(R.string.invite_toast_success_body), waitForToast());
		// Only the checked addresses are sent, in list order, and the screen finishes after the
		// success toast.
		assertEquals(Arrays.asList("anna@example.com", "carl@example.com"), RestServer.invites());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void contactsNoneCheckedShowsError() {
		InviteContacts screen = openContacts();
		clickInvite(screen);
		// With nothing checked, the error toast shows at once and no request is made.
		assertEquals(screen.getString(R.string.invite_fromContacts_subscreen_invite_err1), ShadowToast.getTextOfLatestToast());
		assertTrue(RestServer.invites().isEmpty());
	}

	@Test
	public void contactsRefusedShowsFailureAndStays() throws Exception {
		InviteContacts screen = openContacts();
		// The reset makes the server forget the registered member, so the invite is refused and
		// the screen stays open.
		RestServer.reset(); // the member is unknown now
		check(screen, 1);
		clickInvite(screen);
		assertEquals(screen.getString(R.string.error_friend_invites_failure), waitForToast());
		assertFalse(screen.isFinishing());
	}

	/**
	 * Opens the text screen, enters the text and clicks invite.
	 */
	private static InviteTextual type(String text) {
		InviteTextual screen = open(InviteTextual.class, R.string.invite_textualLst_subscreen_title);
		((EditText) screen.findViewById(R.id.emailsInput)).setText(text);
		clickInvite(screen);
		return screen;
	}

	@Test
	public void textualSendsOneAddressPerLine() throws Exception {
		// The trailing newline adds no empty address.
		InviteTextual screen = type("bo@example.com\ncy@example.com\n");
		assertEquals(screen.getString(R.string.invite_toast_success_body), waitForToast());
		assertEquals(Arrays.asList("bo@example.com", "cy@example.com"), RestServer.invites());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void textualEmptyShowsError() {
		// Lines holding only spaces count as empty.
		InviteTextual screen = type(" \n ");
		assertEquals(screen.getString(R.string.invite_textualLst_subscreen_invite_err1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textualBadLineShowsItsNumberAndSendsNothing() throws Exception {
		InviteTextual screen = type("bo@example.com\nnot an address");
		// The line number in the toast counts from 1. Idling up to 10 rounds gives any request
		// time to arrive, and none does.
		assertEquals(screen.getString(R.string.email_at_line_not_valid, 2), ShadowToast.getTextOfLatestToast());
		MainLooper.idleUntil(10, () -> !RestServer.invites().isEmpty());
		assertTrue(RestServer.invites().isEmpty());
	}
}
