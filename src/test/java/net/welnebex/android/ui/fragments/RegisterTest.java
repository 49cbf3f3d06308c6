/*
 * Drives the launcher's create-account form. A valid form goes through the opt-in screen to Home,
 * saves the user and registers it with the test RestServer. Invalid forms stop at the first bad
 * field, with a toast and focus on that field.
 */
package net.welnebex.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.welnebex.android.model.User;
import net.welnebex.android.ui.Home;
import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.RestServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends SignInTestBase {

	/**
	 * Form fields in the order register() fills them.
	 */
	private static final int[] FIELDS = { R.id.edit_firstName, R.id.edit_lastName, R.id.edit_email,
			R.id.edit_password, R.id.edit_confirm };

	/**
	 * Fills the five fields in FIELDS order from values, which needs at least five entries, and
	 * then clicks Register.
	 */
	private void register(String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			type(FIELDS[i], values[i]);
		}
		click(R.id.button_Register);
	}

	@Test
	public void registerAfterOptInOpensHome() throws Exception {
		// Only this test needs the server; the validation test never gets past the form.
		RestServer.start();
		RestServer.reset();
		launch();
		click(R.id.create_coount_btn);
		register("Ann", "Berg", "ann@example.com", "secret", "secret");
		// Declining the opt-in starts nothing within 10 rounds.
		optIn(false);
		assertNull(waitForActivityOrToast(10));

		// The fields keep their values, so clicking again submits the same form.
		click(R.id.button_Register);
		optIn(true);
		Intent home = waitForActivityOrToast(200);
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertTrue(fragments.isFinishing());
		// The stored user has an account on the server, and accepting the opt-in turned on both
		// metering flags.
		User saved = User.loadForContext(fragments);
		assertNotNull(RestServer.balance(saved.getPanelMemberID()));
		assertTrue(saved.isAllowAppMetering() && saved.isAllowNetMetering());
	}

	@Test
	public void registrationStopsAtFirstBadField() {
		launch();
		click(R.id.create_coount_btn);
		// Each form has exactly one bad field, in field order; the last differs only in the case
		// of the confirmation.
		String[][] forms = { { "", "Berg", "ann@example.com", "secret", "secret" },
				{ "Ann", "", "ann@example.com", "secret", "secret" },
				{ "Ann", "Berg", "ann@", "secret", "secret" },
				{ "Ann", "Berg", "ann@example.com", "", "secret" },
				{ "Ann", "Berg", "ann@example.com", "secret", "Secret" } };
		int[] toasts = { R.string.register_validFirstName, R.string.register_validLastName, R.string.invali_email,
				R.string.pswd_not_empty, R.string.pswd_not_match };
		// A confirmation mismatch puts focus back on the password field, not on the confirmation.
		int[] focused = { R.id.edit_firstName, R.id.edit_lastName, R.id.edit_email, R.id.edit_password,
				R.id.edit_password };
		for (int i = 0; i < forms.length; i++) {
			register(forms[i]);
			assertEquals(fragments.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
			assertTrue(fragments.findViewById(focused[i]).isFocused());
			assertNull(shadowOf(fragments).getNextStartedActivity());
		}
	}
}
