/*
 * Exercises the push-message service under Robolectric. register() sets up Home, which starts the
 * registration service; handle() then runs that service's work so the new id reaches RestServer
 * and is stored locally. push() delivers a RECEIVE intent with a payload under a chosen extra key
 * and returns the first notification posted. opens() checks that notification's title, text and
 * target screen. setUp starts and resets RestServer before each test, so every test begins with an
 * empty device set.
 */
package net.welnebex.android.ui.opinion_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Set;

import net.welnebex.android.DeviceRegistrar;
import net.welnebex.android.ui.Home;
import net.welnebex.android.ui.Surveys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.RestServer;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		RestServer.start();
		RestServer.reset();
	}

	/** Runs the service on the intent as the host runs an IntentService's work. */
	static void handle(Class<? extends GCMBaseIntentService> type, Intent intent) {
		// Building and creating the service runs its onCreate. onHandleIntent is protected, so it
		// is called by reflection on the base class, synchronously on the test thread, instead of
		// through the service's worker.
		GCMBaseIntentService service = Robolectric.buildService(type, intent).create().get();
		ReflectionHelpers.callInstanceMethod(GCMBaseIntentService.class, service, "onHandleIntent",
				ClassParameter.from(Intent.class, intent));
	}

	/**
	 * The registration intent is the one Home started on setup; getNextStartedService takes it
	 * from the queue. The return value is whatever id GCMRegistrar saved while handling it.
	 */
	private String register() {
		Robolectric.buildActivity(Home.class).setup();
		handle(GCMIntentService.class, shadowOf(app).getNextStartedService());
		return GCMRegistrar.getRegistrationId(app);
	}

	private Notification push(Class<? extends GCMBaseIntentService> type, String key, String payload) {
		// Notifications are cleared first so the list holds only what this push posts. Null means
		// nothing was posted, which the last check of messagesBecomeNotifications relies on.
		nm.cancelAll();
		// The payload sits under the extra named by key. The tests pass the device's own
		// registration id; a payload under another key, such as "someone-else", produces no
		// notification.
		handle(type, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender").putExtra(key, payload));
		List<Notification> all = shadowOf(nm).getAllNotifications();
		return all.isEmpty() ? null : all.get(0);
	}

	private static Intent opens(Notification n, Class<?> screen, String title, String text) {
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content PendingIntent's saved Intent shows which activity a tap on the notification
		// would open.
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void homeRegistersTheDeviceWithTheServerOnce() {
		String id = register();
		assertFalse(id.isEmpty());
		assertEquals(Set.of(id), RestServer.devices());
		assertTrue(DeviceRegistrar.isPushTokenSentToServer(app));
		// The id is also kept in the "C2DM Storage" preferences under deviceRegistrationID.
		assertEquals(id, app.getSharedPreferences("C2DM Storage", Context.MODE_PRIVATE).getString("deviceRegistrationID", null));

		// A later REGISTRATION carrying a different id must not reach the server: the device set
		// still holds only the first id.
		handle(GCMIntentService.class, new Intent(REGISTRATION).putExtra("registration_id", "another-id"));
		assertEquals(Set.of(id), RestServer.devices());
	}

	@Test
	public void unregistrationMakesTheServerForgetTheStoredId() {
		register();
		// unregister starts the service again, and handling that intent removes the device from
		// RestServer and clears the sent flag and the stored id.
		GCMRegistrar.unregister(app);
		handle(GCMIntentService.class, shadowOf(app).getNextStartedService());
		assertTrue(RestServer.devices().isEmpty());
		assertFalse(DeviceRegistrar.isPushTokenSentToServer(app));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void messagesBecomeNotifications() {
		String id = register();
		// A badge-only payload uses the app name as title and the badge string as text, and opens
		// Home.
		opens(push(GCMIntentService.class, id, "{\"aps\":{\"badge\":\"3 new surveys\"}}"), Home.class,
				app.getString(R.string.app_name), "3 new surveys");
		// An alert's action-loc-key becomes the title and its body the text.
		opens(push(GCMIntentService.class, id, "{\"aps\":{\"alert\":{\"action-loc-key\":\"Points\",\"body\":\"You won 50\"}}}"),
				Home.class, "Points", "You won 50");
		// An "su" object with id 42 makes the notification open Surveys with 42 as a long extra
		// and the location-alert flag set. Surveys then shows survey_alert formatted with 42.
		Intent survey = opens(push(GCMIntentService.class, id,
				"{\"aps\":{\"alert\":{\"action-loc-key\":\"Survey\",\"body\":\"Near you\"}},\"su\":{\"id\":42}}"),
				Surveys.class, "Survey", "Near you");
		assertEquals(42L, survey.getLongExtra("LocationAlertReceiver_EXTRA_SURVEY_ID", 0));
		assertTrue(survey.getBooleanExtra("SURVEYS_FOR_LOCATION_ALERT", false));
		TextView message = (TextView) Robolectric.buildActivity(Surveys.class, survey).setup().get()
				.findViewById(R.id.surveysMessage);
		assertEquals(app.getString(R.string.survey_alert, 42L), message.getText().toString());
		assertNull(push(GCMIntentService.class, "someone-else", "{\"aps\":{\"badge\":\"1\"}}"));
	}

	@Test
	public void textPulseServiceTurnsAnAlertIntoANotification() {
		String id = register();
		// The text_pulse service turns the same alert format into the same notification.
		opens(push(net.welnebex.android.ui.text_pulse.GCMIntentService.class, id,
				"{\"aps\":{\"alert\":{\"action-loc-key\":\"Points\",\"body\":\"You won 50\"}}}"), Home.class, "Points", "You won 50");
	}

	@Test
	public void errorAsksTheScreensToUpdate() {
		// A REGISTRATION intent with an error extra makes the first broadcast an UPDATE_UI action.
		handle(GCMIntentService.class, new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("com.google.ctp.UPDATE_UI", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}
}
