package net.welnebex.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment on a forum topic.
 */
public class ForumComment {
	private long commentID;
	private int topicID;
	private long panelMemberID;
	private String text;

	public long getCommentID() { return commentID; }

	public int getTopicID() { return topicID; }

	public long getPanelMemberID() { return panelMemberID; }

	public String getText() { return text; }

	public static List<ForumComment> fromJSONArray(JSONArray array) throws JSONException {
		List<ForumComment> comments = new ArrayList<ForumComment>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			ForumComment comment = new ForumComment();
			comment.commentID = json.optLong("commentID");
			comment.topicID = json.optInt("topicID");
			comment.panelMemberID = json.optLong("panelMemberID");
			comment.text = json.optString("text");
			comments.add(comment);
		}
		return comments;
	}
}
