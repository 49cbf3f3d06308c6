/*
 * In the background, builds a JSON body with the member id, the access code, the client version
 * and an array of the friends' emails. It posts that body to the inviteFriends method and hands
 * the result to checkNoErrors. The task returns null, and its success and error handlers do
 * nothing.
 */
package net.welnebex.android.service;

import android.content.Context;

import java.util.List;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.Utils;
import net.welnebex.android.model.User;
import net.welnebex.android.ui.invite.Friends;
import net.welnebex.android.ui.opinion_it.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task sends the addresses of the friends the user invites to the welnebex server
 */
public class SubmitFriendInvitesTask extends WelneBexAsyncTask<List<Friends>, Integer, Void> {

	private static final String TAG = "SubmitFriendInvitesTask";

	private static final String METHOD_NAME = "surveyanalytics.welnebex.inviteFriends";

	public SubmitFriendInvitesTask(final Context context, final IWelneBexAsyncTaskListener<Void> handler) {
		super(context, handler);
	}

	@Override
	protected Void doInBackground(final List<Friends>... params) {
		Utils.printLog(TAG, "SubmitFriendInvitesTask.doInBackground", 'i');
		// A user must be signed in; the id and access code below are read from it.
		User user = WelneBexApplication.UM.getCurrentUser();
		JSONObject json = new JSONObject();
		try {
			JSONArray emails = new JSONArray();
			// Only the first list passed to execute is read, and the emails keep its order.
			for (Friends friend : params[0]) {
				emails.put(friend.getEmail());
			}
			json.put("panelMemberID", user.getPanelMemberID());
			// This gives the user's own access code, or the stored one when the user holds none.
			json.put("accessCode", user.getAccessCode(context));
			json.put("WelneBex-Client-Version", appVersion);
			json.put("emails", emails);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RestRequest request = new RestRequest();
		request.setAction(RestAction.POST);
		request.setPayload(json.toString());
		request.setObjectPath(METHOD_NAME);
		// The task returns null whatever the result, so the outcome is seen only through
		// checkNoErrors.
		checkNoErrors(request.getData(null));
		return null;
	}

	@Override
	protected int getProgressMessageId() {
		return R.string.progress_sending_invites;
	}

	@Override
	protected void handleSuccess(final Void result) {
	}

	@Override
	protected void handleError(final Void errResult) {
	}
}
