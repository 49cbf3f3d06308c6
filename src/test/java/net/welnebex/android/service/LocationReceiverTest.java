package net.welnebex.android.service;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

	static class Participant implements ILocationParticipant {
		final List<Object> calls = new ArrayList<Object>();

		public void onLocationUpdate(Location location, boolean firstFix) {
			calls.add(firstFix);
		}

		public void onFirstFixCancelled() {
			calls.add("cancelled");
		}
	}

	private final Participant participant = new Participant();
	private final Context app = RuntimeEnvironment.getApplication();
	private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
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
		LocationReceiver.stopService();
	}

	/** A fix far enough in time and place to pass the request's 5 s / 1 m limits. */
	private void fix(String provider, int at) {
		Location location = new Location(provider);
		location.setLatitude(at);
		location.setElapsedRealtimeNanos(at * 1000000000L);
		shadowOf(lm).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reportsFixesOfTheBestProviderUntilStopped() {
		shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, true);
		LocationReceiver.startService(Robolectric.buildActivity(WelneBexActivity.class).setup().get(), participant);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(NETWORK_PROVIDER).size());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		fix(NETWORK_PROVIDER, 10);
		assertEquals(10, userLocation.getLatitude(), 0);
		assertFalse(progress.isShowing());
		fix(NETWORK_PROVIDER, 20);
		assertEquals(Arrays.asList(true, false), participant.calls);

		LocationReceiver.stopService();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		assertNull(userLocation);
	}

	@Test
	public void withoutEnabledProviderAsksGpsWithItsOwnDialog() {
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		LocationReceiver.startService(other, participant);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(GPS_PROVIDER).size());
		assertEquals(other.getString(R.string.progress_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void secondStartChangesNothing() {
		LocationReceiver.startService(app, participant, false);
		Participant second = new Participant();
		LocationReceiver.startService(app, second, true);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		assertNull(ShadowDialog.getLatestDialog());
		fix(GPS_PROVIDER, 10);
		assertEquals(Arrays.asList(true), participant.calls);
		assertTrue(second.calls.isEmpty());
	}

	@Test
	public void disabledProviderShowsError() {
		shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
		LocationReceiver.startService(app, participant, false);
		shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.error_location_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedStartCancelsFirstFix() throws Exception {
		// Without a Looper on the calling thread the provider cannot deliver, so the request fails.
		Thread thread = new Thread(() -> LocationReceiver.startService(app, participant, false));
		thread.start();
		thread.join();
		assertEquals(Arrays.asList("cancelled"), participant.calls);
	}
}
