/*
 * Drives the launcher's login page against the test RestServer. The email login goes through the
 * data-collection opt-in screen to Home. Validation toasts appear in field order, and the Facebook
 * button requests a read session. Each attempt fills the fields, clicks login, answers the opt-in,
 * and then waits for a started activity or a toast.
 */
package net.welnebex.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;

import java.util.Arrays;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.service.RestAction;
import net.welnebex.android.service.RestRequest;
import net.welnebex.android.ui.Home;
import net.welnebex.android.ui.invite.InviteContacts;
import net.welnebex.android.ui.invite.InviteTextual;
import net.welnebex.android.ui.opinion_it.R;
import net.welnebex.connector.BaseConnectore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.RestServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SignInTestBase {

	/**
	 * Every test begins with a running server that holds no members.
	 */
	@Before
	public void startServer() throws Exception {
		RestServer.start();
		RestServer.reset();
	}

	/**
	 * Launches the launcher, switches to the login page with the sign-in button, and fills in both
	 * fields.
	 */
	private void openLoginPage(String email, String password) {
		launch();
		click(R.id.singinButton);
		type(R.id.login_email, email);
		type(R.id.login_password, password);
	}

	@Test
	public void loginAfterOptInOpensHome() throws Exception {
		// Registers the member straight through a REST POST and keeps the returned panelMemberID,
		// so it can be compared after the login.
		RestRequest register = new RestRequest();
		register.setAction(RestAction.POST);
		register.setObjectPath("surveyanalytics.welnebex.register");
		register.setPayload(new JSONObject().put("email", "ann@example.com").put("password", "secret").toString());
		long id = register.getData(null).getResponse().getLong("panelMemberID");
		openLoginPage("ann@example.com", "wrong");

		click(R.id.button_login);
		// Declining the opt-in starts nothing, shows no toast within 10 rounds and never shows a
		// progress dialog, so no request is made.
		optIn(false);
		assertNull(waitForActivityOrToast(10));
		assertNull(ShadowDialog.getLatestDialog());

		click(R.id.button_login);
		// Accepted, but with the wrong password: the server's error text is shown as a toast and
		// the launcher stays open.
		optIn(true);
		assertNull(waitForActivityOrToast(200));
		assertEquals("Invalid email address or password", ShadowToast.getTextOfLatestToast());
		assertFalse(fragments.isFinishing());

		type(R.id.login_password, "secret");
		// Clears the old toast; otherwise waitForActivityOrToast would stop at it straight away.
		ShadowToast.reset();
		click(R.id.button_login);
		optIn(true);
		// A correct login starts Home, finishes the launcher and makes the registered member the
		// current user.
		Intent home = waitForActivityOrToast(200);
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertTrue(fragments.isFinishing());
		assertEquals(id, WelneBexApplication.UM.getCurrentUser().getPanelMemberID());

		Home screen = Robolectric.buildActivity(Home.class, home).setup().get();
		// In Home's content view, the first child's children 1 and 2 are the buttons that open
		// InviteContacts and InviteTextual, in that order.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		Class<?>[] opened = { InviteContacts.class, InviteTextual.class };
		for (int i = 0; i < opened.length; i++) {
			buttons.getChildAt(i + 1).performClick();
			assertEquals(opened[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loginValidationToasts() throws Exception {
		BaseConnectore welneBex = new BaseConnectore(WelneBexApplication.getContext()) {
			@Override
			public String getAppName() {
				return "WelneBex";
			}
		};
		// Puts a connector named "WelneBex" into WelneBexApplication's static connectore field by
		// reflection; together with six pages, the login page then shows the access code field.
		java.lang.reflect.Field field = WelneBexApplication.class.getDeclaredField("connectore");
		field.setAccessible(true);
		field.set(null, welneBex);
		Fragments.NUMBER_OF_PAGES = 6;
		openLoginPage("ann@example", "");
		assertEquals(View.VISIBLE, fragments.findViewById(R.id.access_code).getVisibility());
		int[] toasts = { R.string.invali_email, R.string.pswd_not_empty, R.string.access_code_not_empty };
		int[] fields = { R.id.login_email, R.id.login_password, R.id.access_code };
		String[] values = { "ann@example.com", "secret", "AC-7" };
		// Each click toasts the first invalid field's message (email, then password, then access
		// code) and starts nothing; that field is then fixed before the next click.
		for (int i = 0; i < toasts.length; i++) {
			click(R.id.button_login);
			assertEquals(fragments.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(fragments).getNextStartedActivity());
			type(fields[i], values[i]);
		}
		// With all three fields valid, the click opens the opt-in screen, which optIn checks and
		// then declines.
		click(R.id.button_login);
		optIn(false);
	}

	@Test
	public void facebookLoginOpensSessionForRead() {
		openLoginPage("", "");
		click(R.id.btnLoginWithFacebook);
		// The Facebook button opens a read session asking for email and user_birthday, with single
		// sign-on suppressed.
		Session.OpenRequest request = Session.getActiveSession().getOpenRequest();
		assertEquals(Arrays.asList("email", "user_birthday"), request.getPermissions());
		assertEquals(SessionLoginBehavior.SUPPRESS_SSO, request.getLoginBehavior());

		// With the session cleared and no network, the button shows a connectivity toast and
		// creates no session.
		Session.setActiveSession(null);
		ConnectivityManager cm = (ConnectivityManager) fragments.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.btnLoginWithFacebook);
		assertEquals("No Internet connectivity!!!", ShadowToast.getTextOfLatestToast());
		assertNull(Session.getActiveSession());
	}
}
