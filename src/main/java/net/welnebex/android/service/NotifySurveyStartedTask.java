/*
 * Tells the server that a survey was started, running with no listener and no progress indicator.
 * The payload carries the signed-in user's panel member ID and access code, the client version,
 * the survey and invitation IDs, and the trigger ID nested in a triggerInfo object. On success the
 * returned responseSetID and triggerResultID are written to static fields on Constants, where
 * other code can read them.
 */
package net.welnebex.android.service;

import android.content.Context;
import android.util.Log;

import net.welnebex.android.Constants;
import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.Utils;
import net.welnebex.android.model.Survey;
import net.welnebex.android.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task will notify the survey swipe server when a survey is started
 *
 *
 */
public class NotifySurveyStartedTask extends WelneBexAsyncTask<Survey, Integer, Void> {

	private static final String TAG = "NotifySurveyStartedTask";

	private static final String METHOD_NAME = "surveyanalytics.welnebex.start";

	private long triggerID;

	/**
	 * No listener is passed, and the progress indicator is turned off, so nothing is shown or
	 * reported back.
	 */
	public NotifySurveyStartedTask(final Context context, long triggerID) {
		super(context, null);
		setShowProgress(false);
		this.triggerID = triggerID;
	}

	@Override
	protected Void doInBackground(final Survey... params) {
		Utils.printLog(TAG, "NotifySurveyStartedTask.doInBackground", 'i');
		Survey survey = params[0];
		JSONObject json = new JSONObject();
		// Requires a signed-in user, since its IDs are read without a null check.
		User user = WelneBexApplication.UM.getCurrentUser();
		try {
			json.put("panelMemberID", user.getPanelMemberID());
			json.put("accessCode", user.getAccessCode(context));
			json.put("WelneBex-Client-Version", appVersion);
			json.put("surveyID", survey.getSurveyID());
			json.put("invitationID", survey.getInvitationID());

			JSONObject triggerInfo = new JSONObject();
			// The trigger ID is sent nested, not as a top-level field.
			triggerInfo.put("triggerID",triggerID);

			json.put("triggerInfo", triggerInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = json.toString();
		RestRequest request = new RestRequest();
		request.setAction(RestAction.POST);
		request.setPayload(s);
		request.setObjectPath(METHOD_NAME);
		RestResult result = request.getData(null);

		if (checkNoErrors(result)) {
			try {
				JSONObject jobj = result.getResponse();
				// Each value is replaced only when its key is present; a missing key leaves the
				// value from an earlier survey in the static field.
				if(jobj.has("responseSetID"))
					Constants.responseSetID = jobj.getString("responseSetID");
				if(jobj.has("triggerResultID"))
					Constants.triggerResultID = jobj.getLong("triggerResultID");
				Log.d("Morgan","responseSetID:" + Constants.responseSetID);
				Log.d("Morgan", "triggerResultID:" + Constants.triggerResultID);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d("Morgan", "DDDDDDD Error:");
		}

		// The result is checked a second time only to choose the log message.
		if (checkNoErrors(result)) {
			Utils.printLog(TAG, "Successfully noted that survey was started", 'i');
		} else {
			Utils.printLog(TAG, "Survey start notification failed", 'w');
		}
		return null;
	}

	@Override
	protected int getProgressMessageId() {
		// No message is needed because progress is switched off in the constructor.
		return 0;
	}

	@Override
	protected void handleSuccess(final Void result) {
	}

	@Override
	protected void handleError(final Void errResult) {
	}

}
