/*
 * Registers a new user: the user's JSON, plus the client version, is posted to the server's
 * register method. When checkNoErrors accepts the result, the reply is parsed into a new User,
 * which handleSuccess passes to the user manager's saveNewUser. It is the same flow as LoginTask,
 * except for the server method.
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
 * This task will register a new user by sending the submitted user credentials to the welnebex server
 *
 *
 */
public class RegisterTask extends WelneBexAsyncTask<User, Integer, User> {

	private static final String TAG = "RegisterTask";

	private static final String REGISTER_USER_METHOD_NAME = "surveyanalytics.welnebex.register";

	public RegisterTask(final Context context, final IWelneBexAsyncTaskListener<User> handler) {
		super(context, handler);
	}

	@Override
	protected User doInBackground(final User... params) {
		Utils.printLog(TAG, "RegisterTask.doInBackground", 'i');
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
		request.setObjectPath(REGISTER_USER_METHOD_NAME);
		RestResult result = request.getData(null);
		User regUser = null;
		// regUser stays null when the request fails.
		if (checkNoErrors(result)) {
			regUser = new User();
			regUser.fromJSONObj(result.getResponse(), null);
		}
		return regUser;
	}

	@Override
	protected int getProgressMessageId() {
		// The same message as LoginTask.
		return R.string.progress_signingup;
	}

	@Override
	protected void handleSuccess(final User user) {
		Utils.printLog(TAG, "RegisterTask.handleSuccess", 'i');
		WelneBexApplication.UM.saveNewUser(user);
	}

	@Override
	protected void handleError(final User errResult) {
	}

}
