package net.welnebex.android.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.model.User;
import net.welnebex.android.service.RegisterTask;
import net.welnebex.android.ui.Home;
import net.welnebex.android.ui.opinion_it.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.RestServer;

/** Registers a member at the REST stand-in and opens an invite screen from Home. */
abstract class InviteTestBase {

	@Before
	public void registerMember() throws Exception {
		RestServer.start();
		RestServer.reset();
		User user = new User();
		user.setEmail("ann@example.com");
		user.setPassword("secret");
		user.setAccessCode("AC1");
		new RegisterTask(WelneBexApplication.getContext(), null).execute(user);
		for (int i = 0; i < 200 && WelneBexApplication.UM.getCurrentUser() == null; i++) {
			idleAndSleep();
		}
		assertNotNull(WelneBexApplication.UM.getCurrentUser());
	}

	/** Opens the screen through Home's button titled like it; checks its title and home action. */
	static <T extends Activity> T open(Class<T> screenClass, int titleId) {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		String title = home.getString(titleId);
		assertTrue(find(home.getWindow().getDecorView(), title).performClick());
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(screenClass.getName(), started.getComponent().getClassName());
		T screen = Robolectric.buildActivity(screenClass, started).setup().get();
		ActionBar bar = (ActionBar) screen.findViewById(R.id.actionbar);
		assertNotNull(find(bar, title));
		assertTrue(bar.getChildAt(0).performClick());
		assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		return screen;
	}

	/** The first TextView (or Button) under root showing text. */
	static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void clickInvite(Activity screen) {
		assertTrue(find(screen.getWindow().getDecorView(), screen.getString(R.string.invite_button)).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until a toast shows (at most 10 s) and returns its text. */
	static String waitForToast() throws InterruptedException {
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			idleAndSleep();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static void idleAndSleep() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}
}
