/*
 * Tests of tasks a signed-in member runs against the test RestServer, with setup and waiting
 * inherited from StandInCase. Each test registers a member, executes a task, waits for it to
 * finish, and then checks what the server logged or what the task returned.
 */
package net.welnebex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.welnebex.android.Constants;
import net.welnebex.android.model.ForumComment;
import net.welnebex.android.model.Reward;
import net.welnebex.android.model.Survey;
import net.welnebex.android.model.User;
import net.welnebex.android.ui.opinion_it.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.RestServer;

public class MemberTasksTest extends StandInCase {

	@Test
	public void surveyStartTakesTheServersIds() throws Exception {
		register("ann@example.com");
		Survey survey = new Survey();
		survey.setSurveyID(42);
		// The constructor's 7 is sent as triggerInfo.triggerID, and the survey's ID is sent as
		// surveyID; starts().get(0) is the first start request the server logged.
		await(new NotifySurveyStartedTask(app, 7).execute(survey));
		JSONObject start = RestServer.starts().get(0);
		assertEquals(42, start.getJSONObject("request").getLong("surveyID"));
		assertEquals(7, start.getJSONObject("request").getJSONObject("triggerInfo").getLong("triggerID"));
		// The task copies responseSetID and triggerResultID from the server's response into static
		// fields of Constants.
		assertEquals(start.getJSONObject("response").getString("responseSetID"), Constants.responseSetID);
		assertEquals(start.getJSONObject("response").getLong("triggerResultID"), Constants.triggerResultID);
	}

	@Test
	public void secondCommentReturnsBoth() throws Exception {
		User member = register("ann@example.com");
		// The first post has no listener; only the second one's outcome is checked, and it holds
		// both comments in posting order under topic 5.
		await(new PostCommentTask(app, null).execute(member, 5, "first"));
		Outcome<List<ForumComment>> done = new Outcome<List<ForumComment>>();
		await(new PostCommentTask(app, done).execute(member, 5, "second"));
		assertFalse(done.hasError);
		assertEquals(2, done.result.size());
		assertEquals("first", done.result.get(0).getText());
		assertEquals("second", done.result.get(1).getText());
		assertEquals(5, done.result.get(1).getTopicID());
	}

	@Test
	public void redeemTakesThePoints() throws Exception {
		User member = register("ann@example.com");
		Outcome<Void> done = new Outcome<Void>();
		// The task takes one list holding the member and then the reward. Here the member's
		// balance falls to 100, while the failing redeem below leaves it at 500.
		await(new RedeemRewardTask(app, done).execute(Arrays.asList(member, new Reward(2))));
		assertFalse(done.hasError);
		assertEquals(Integer.valueOf(100), RestServer.balance(member.getPanelMemberID()));
	}

	@Test
	public void redeemWithoutEnoughPointsFails() throws Exception {
		User member = register("ann@example.com");
		Outcome<Void> done = new Outcome<Void>();
		await(new RedeemRewardTask(app, done).execute(Arrays.asList(member, new Reward(3))));
		// A refused redeem reports an error, shows the not_enough_point toast and leaves the
		// balance unchanged.
		assertTrue(done.hasError);
		assertEquals(app.getString(R.string.not_enough_point), ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(500), RestServer.balance(member.getPanelMemberID()));
	}
}
