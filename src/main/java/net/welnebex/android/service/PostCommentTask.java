/*
 * Posts a forum comment and returns the topic's comment list as sent back by the server. The
 * parameters are positional: a User, an Integer topic ID and a String text. An empty list comes
 * back when the payload can't be built, the request fails, the response is null or it has no
 * comments array. The success and error hooks do nothing, so results reach callers only through
 * the base task's handler.
 */
package net.welnebex.android.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.welnebex.android.model.ForumComment;
import net.welnebex.android.model.User;
import net.welnebex.android.ui.opinion_it.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentTask extends WelneBexAsyncTask<Object, Integer, List<ForumComment>> {

  private static final String TAG = "PostCommentTask";

  /**
   * Public so other code can build or read payloads with the same field names.
   */
  public static final String FLD_TOPIC_ID = "topicID";
  public static final String FLD_TEXT = "text";

  private static final String POST_COMMENT_METHOD_NAME = "surveyanalytics.welnebex.postComment";

  private static final String COMMENTS_KEY = "comments";

  public PostCommentTask(final Context context, final IWelneBexAsyncTaskListener<List<ForumComment>> handler) {
    super(context, handler);
  }

  @Override
  protected List<ForumComment> doInBackground(final Object... params) {
    // Wrong types or order throw ClassCastException, and a null topic ID fails when unboxed.
    User user = (User)params[0];
    int topicId = (Integer)params[1];
    String commentText = (String)params[2];
    List<ForumComment> comments = new ArrayList<ForumComment>();

    JSONObject json = new JSONObject();
    try {
      json.put("panelMemberID", user.getPanelMemberID());
      json.put("accessCode", user.getAccessCode(context));
      json.put(FLD_TOPIC_ID, topicId);
      json.put(FLD_TEXT, commentText);
    }
    catch (JSONException e) {
      e.printStackTrace();
      // Returns early with an empty list instead of sending an incomplete payload.
      return comments;
    }

    String payload = json.toString();
    RestRequest request = new RestRequest();
    request.setAction(RestAction.POST);
    request.setPayload(payload);
    request.setObjectPath(POST_COMMENT_METHOD_NAME);
    RestResult result = request.getData(null);

    if (checkNoErrors(result)) {
      JSONObject response = result.getResponse();
      if (response != null) {
        try {
          JSONArray jArray = response.getJSONArray(COMMENTS_KEY);
          // The empty list is replaced only when parsing succeeds; a parse failure still returns
          // an empty list.
          comments = ForumComment.fromJSONArray(jArray);
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return comments;
  }

  @Override
  protected int getProgressMessageId() {
    return R.string.progress_posting_comment;
  }

  @Override
  protected void handleSuccess(final List<ForumComment> result) {
  }

  @Override
  protected void handleError(final List<ForumComment> errResult) {
  }
}
