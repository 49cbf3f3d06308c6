package net.welnebex.android.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Arrays;

import net.welnebex.android.ui.opinion_it.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.RestServer;

@RunWith(RobolectricTestRunner.class)
public class InviteTextualTest extends InviteTestBase {

	private InviteTextual screen;

	@Before
	public void openScreen() {
		screen = open(InviteTextual.class, R.string.invite_textualLst_subscreen_title);
	}

	private void invite(String text) {
		((EditText) screen.findViewById(R.id.emailsInput)).setText(text);
		clickInvite(screen);
	}

	@Test
	public void sendsOneAddressPerLine() throws Exception {
		invite("bo@example.com\ncy@example.com\n");
		assertEquals(screen.getString(R.string.invite_toast_success_body), waitForToast());
		assertEquals(Arrays.asList("bo@example.com", "cy@example.com"), RestServer.invites());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyInputShowsError() {
		invite(" \n ");
		assertEquals(screen.getString(R.string.invite_textualLst_subscreen_invite_err1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badLineShowsItsNumberAndSendsNothing() throws Exception {
		invite("bo@example.com\nnot an address");
		assertEquals(screen.getString(R.string.email_at_line_not_valid, 2), ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertTrue(RestServer.invites().isEmpty());
	}
}
