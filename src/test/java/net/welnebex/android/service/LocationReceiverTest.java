/*
 * Robolectric tests of LocationReceiver's static start and stop against the shadow
 * LocationManager. The participant appends what it receives to calls. Before each test, a User
 * whose setLocation writes to userLocation is saved through UM, so the tests can see which
 * location the receiver hands to the current user. fix() simulates a location and then idles the
 * main looper, so the update has been delivered before any assertion runs. The @After stop keeps
 * one test's listener and dialog from reaching the next.
 */
package net.welnebex.android.service;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.welnebex.android.UserManager;
import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.model.User;
import net.welnebex.android.ui.WelneBexActivity;
import net.welnebex.android.ui.opinion_it.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationReceiverTest {

	/**
	 * Holds, in order, the firstFix flag of each update and "cancelled" for each cancellation;
	 * tests compare the whole list, e.g. [true, false, false] for three fixes.
	 */
	private final List<Object> calls = new ArrayList<Object>();
	private final ILocationParticipant participant = new ILocationParticipant() {
		public void onLocationUpdate(Location location, boolean firstFix) {
			calls.add(firstFix);
		}

		public void onFirstFixCancelled() {
			calls.add("cancelled");
		}
	};
	private final Context app = RuntimeEnvironment.getApplication();
	private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	/**
	 * Only the signed-in stub's setLocation writes this field, so its value shows what the
	 * receiver last passed to the current user, including the null after a stop.
	 */
	private Location userLocation;

	@Before
	public void signIn() {
		WelneBexApplication.UM.saveNewUser(new User() {
			@Override
			public void setLocation(Location location) {
				userLocation = location;
			}
		});
	}

	@After
	public void stop() {
		// Without this, a receiver still running from an earlier test would turn the next
		// startService into a no-op, as the second start in the first test shows.
		LocationReceiver.stopService();
	}

	/** A fix at second and latitude "at", past the request's 5 s and 1 m limits. */
	private void fix(String provider, int at) {
		Location location = new Location(provider);
		location.setLatitude(at);
		// Whole seconds turned into nanoseconds: at = 10 gives 10,000,000,000 ns, so fixes 10 s
		// apart are further apart than the 5 s limit.
		location.setElapsedRealtimeNanos(at * 1000000000L);
		shadowOf(lm).simulateLocation(location);
		// Simulated locations are delivered through the main looper, so they only reach the
		// listener once it runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reportsFixesOfTheBestProviderUntilStopped() {
		// With GPS off and network on, the receiver has to choose NETWORK_PROVIDER, and exactly
		// one listener is registered for it.
		shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, true);
		LocationReceiver.startService(Robolectric.buildActivity(WelneBexActivity.class).setup().get(), participant);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(NETWORK_PROVIDER).size());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// The first fix both stores the location on the user and dismisses the progress dialog.
		fix(NETWORK_PROVIDER, 10);
		assertEquals(10, userLocation.getLatitude(), 0);
		assertFalse(progress.isShowing());
		fix(NETWORK_PROVIDER, 20);
		// A second start while one is running, even with the true flag, adds no listener and shows
		// no new dialog.
		LocationReceiver.startService(app, participant, true); // changes nothing while one runs
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		assertSame(progress, ShadowDialog.getLatestDialog());
		fix(NETWORK_PROVIDER, 30);
		assertEquals(Arrays.asList(true, false, false), calls);

		// Stopping removes every listener and passes null to the user's setLocation.
		LocationReceiver.stopService();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		assertNull(userLocation);
	}

	@Test
	public void withoutEnabledProviderAsksGpsWithItsOwnDialogAndReportsItDisabled() {
		// Disables every provider the shadow knows, so the receiver has nothing enabled to pick.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		LocationReceiver.startService(other, participant);
		// Even with nothing enabled, the receiver registers on GPS and shows a progress dialog
		// titled from the host activity's resources.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(GPS_PROVIDER).size());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(other.getString(R.string.progress_title), shadowOf(progress).getTitle());
		assertTrue(progress.isShowing());

		shadowOf(Looper.getMainLooper()).idle(); // the disabled provider reports itself
		assertEquals(other.getString(R.string.error_location_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
	}

	@Test
	public void stoppingBeforeAFixTakesTheDialogDownWhenNobodyIsSignedIn() {
		shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
		LocationReceiver.startService(Robolectric.buildActivity(Activity.class).setup().get(), participant);
		Dialog progress = ShadowDialog.getLatestDialog();
		// Swaps in a UserManager with no current user, so stopping must complete without a user to
		// clear.
		WelneBexApplication.UM = new UserManager(app) {
			@Override
			public User getCurrentUser() {
				return null;
			}
		};
		LocationReceiver.stopService();
		// The dismissal only takes effect once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		// Stopping before any fix sends the participant neither an update nor a cancellation.
		assertTrue(calls.isEmpty());
		// After the stop, starting with the application context registers one new listener.
		LocationReceiver.startService(app, participant, false);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void failedStartCancelsFirstFix() throws Exception {
		// A thread without a Looper cannot take updates: the request throws.
		Thread thread = new Thread(() -> LocationReceiver.startService(app, participant, false));
		thread.start();
		thread.join();
		// The failed request reaches the participant only as a single first-fix cancellation.
		assertEquals(Arrays.asList("cancelled"), calls);
	}
}
