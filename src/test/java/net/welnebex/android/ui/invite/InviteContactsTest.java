package net.welnebex.android.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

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
public class InviteContactsTest extends InviteTestBase {

	private InviteContacts screen;
	private ListView list;

	@Before
	public void openWithContacts() {
		ContactsStandIn.clear();
		ContactsStandIn.add("Carl Dahl", "carl@example.com");
		ContactsStandIn.add("Anna Berg", "anna@example.com");
		ContactsStandIn.add("Bea Ek", "bea@example.com");
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		screen = open(InviteContacts.class, R.string.invite_fromContacts_subscreen_title);
		list = (ListView) screen.findViewById(R.id.inviteContacts);
	}

	private void check(int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsSortedRowsAndSendsTheCheckedOnes() throws Exception {
		String[][] rows = { { "Anna Berg", "anna@example.com" }, { "Bea Ek", "bea@example.com" },
				{ "Carl Dahl", "carl@example.com" } };
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.inviteRowName)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.inviteRowEmail)).getText().toString());
		}
		check(0);
		check(2);
		assertTrue(list.getChildAt(0).isActivated());
		assertFalse(list.getChildAt(1).isActivated());
		assertTrue(list.getChildAt(2).isActivated());

		clickInvite(screen);
		assertEquals(screen.getString(R.string.invite_toast_success_body), waitForToast());
		assertEquals(Arrays.asList("anna@example.com", "carl@example.com"), RestServer.invites());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noneCheckedShowsError() {
		clickInvite(screen);
		assertEquals(screen.getString(R.string.invite_fromContacts_subscreen_invite_err1), ShadowToast.getTextOfLatestToast());
		assertTrue(RestServer.invites().isEmpty());
	}

	@Test
	public void refusedInvitesShowFailureAndStay() throws Exception {
		RestServer.reset(); // the member is unknown now
		check(1);
		clickInvite(screen);
		assertEquals(screen.getString(R.string.error_friend_invites_failure), waitForToast());
		assertFalse(screen.isFinishing());
	}
}
