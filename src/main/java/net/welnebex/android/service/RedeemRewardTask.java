/*
 * Asks the server to redeem one reward for a user. The single parameter is a List holding the User
 * first and the Reward second; their panel member ID, access code and reward ID go into the
 * payload, together with the client version. The outcome is only passed to checkNoErrors, and null
 * is returned either way, so the listener gets no data.
 */
package net.welnebex.android.service;

import android.content.Context;

import java.util.List;

import net.welnebex.android.Utils;
import net.welnebex.android.model.Reward;
import net.welnebex.android.model.User;
import net.welnebex.android.ui.opinion_it.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task will redeem a user reward with the survey swipe server
 *
 *
 */
public class RedeemRewardTask extends WelneBexAsyncTask<Object, Integer, Void> {

	private static final String TAG = "RedeemRewardTask";

	private static final String METHOD_NAME = "surveyanalytics.welnebex.redeemReward";

	public RedeemRewardTask(final Context context, final IWelneBexAsyncTaskListener<Void> handler) {
		super(context, handler);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Void doInBackground(final Object... params) {
		Utils.printLog(TAG, "RedeemRewardTask.doInBackground", 'i');
		// The cast is unchecked; a list with other element types fails at the casts on the next
		// two lines.
		List<Object> paramsList = (List<Object>)params[0];
		User user = (User)paramsList.get(0);
		Reward reward = (Reward)paramsList.get(1);
		JSONObject json = new JSONObject();
		try {
			json.put("panelMemberID", user.getPanelMemberID());
			json.put("accessCode", user.getAccessCode(context));
			json.put("WelneBex-Client-Version", appVersion);
			json.put("rewardID", reward.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = json.toString();
		RestRequest request = new RestRequest();
		request.setAction(RestAction.POST);
		request.setPayload(s);
		request.setObjectPath(METHOD_NAME);
		RestResult result = request.getData(null);

		// The boolean is discarded; only checkNoErrors's own side effects record the outcome.
		checkNoErrors(result);
		return null;
	}

	@Override
	protected int getProgressMessageId() {
		// Shown while the request runs.
		return R.string.progress_redeeming_rewards;
	}

	@Override
	protected void handleSuccess(final Void result) {
		Utils.printLog(TAG, "GetRewardsTask.handleSuccess", 'i');
	}

	@Override
	protected void handleError(final Void errResult)
	{
	}

}
