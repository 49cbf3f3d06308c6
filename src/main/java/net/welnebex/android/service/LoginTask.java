/*
 * Logs a user in on a background thread: the user's JSON, plus the client version, is posted to
 * the server's login method, and the reply is parsed into a new User when checkNoErrors accepts
 * the result. On success that user is handed to the application's user manager through
 * saveNewUser; errors need no extra handling here.
 */
package net.welnebex.android.service;

import android.content.Context;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.Utils;
import net.welnebex.android.model.User;
import net.welnebex.android.ui.opinion_it.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task will log in a user by sending the submitted user credentials to the welnebex server
 *
 *
 */
public class LoginTask extends WelneBexAsyncTask<User, Integer, User> {

	private static final String TAG = "LoginTask";

	private static final String LOGIN_USER_METHOD_NAME = "surveyanalytics.welnebex.login";

	public LoginTask(final Context context, final IWelneBexAsyncTaskListener<User> handler) {
		super(context, handler);
	}

	@Override
	protected User doInBackground(final User... params) {
		Utils.printLog(TAG, "LoginTask.doInBackground", 'i');
		User user = params[0];
		JSONObject json = user.toJSONObj();
		try {
			// A failure to add the version is only logged and the request is still sent.
			json.put("WelneBex-Client-Version", appVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RestRequest request = new RestRequest();
		request.setAction(RestAction.POST);
		request.setPayload(json.toString());
		request.setObjectPath(LOGIN_USER_METHOD_NAME);
		RestResult result = request.getData(null);
		User loggedInUser = null;

		// Stays null when the request fails, which the base task presumably treats as the error
		// case.
		if (checkNoErrors(result)) {
			loggedInUser = new User();
			loggedInUser.fromJSONObj(result.getResponse(), null);
		}

		return loggedInUser;
	}

	@Override
	protected int getProgressMessageId() {
		// Shares the sign-up progress message with RegisterTask.
		return R.string.progress_signingup;
	}

	@Override
	protected void handleSuccess(final User user) {
		Utils.printLog(TAG, "LoginTask.handleSuccess", 'i');
		WelneBexApplication.UM.saveNewUser(user);
	}

	@Override
	protected void handleError(final User errResult) {
	}

}
