package net.welnebex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.AsyncTask;

import net.welnebex.android.MainLooper;
import net.welnebex.android.model.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RestServer;

/** Runs the app's tasks against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
abstract class StandInCase {

	Application app;

	/** What the task handed its listener. */
	static class Outcome<T> implements WelneBexAsyncTask.IWelneBexAsyncTaskListener<T> {
		int calls;
		T result;
		boolean hasError;

		@Override
		public void asyncTaskCompleted(Object sender, T result, boolean hasError) {
			calls++;
			this.result = result;
			this.hasError = hasError;
		}
	}

	@Before
	public void startStandIn() throws Exception {
		RestServer.start();
		RestServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the task has finished, for at most 10 s. */
	static void await(AsyncTask<?, ?, ?> task) throws InterruptedException {
		MainLooper.idleUntil(200, () -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
	}

	static User user(String email, String password) {
		User user = new User();
		user.setEmail(email);
		user.setPassword(password);
		user.setFirstName("Ann");
		user.setLastName("Lee");
		return user;
	}

	/** Registers a new member through RegisterTask; it becomes the current user. */
	User register(String email) throws InterruptedException {
		Outcome<User> done = new Outcome<User>();
		await(new RegisterTask(app, done).execute(user(email, "secret")));
		assertFalse(done.hasError);
		return done.result;
	}
}
