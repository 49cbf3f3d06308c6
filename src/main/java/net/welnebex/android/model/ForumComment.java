/*
 * Holds a forum comment's topic id and text, filled only by fromJSONArray from the server's array.
 */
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
	private int topicID;
	private String text;

	public int getTopicID() { return topicID; }

	public String getText() { return text; }

	public static List<ForumComment> fromJSONArray(JSONArray array) throws JSONException {
		List<ForumComment> comments = new ArrayList<ForumComment>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			ForumComment comment = new ForumComment();
			// Missing keys give 0 and "" instead of throwing; only an element that is not an
			// object throws.
			comment.topicID = json.optInt("topicID");
			comment.text = json.optString("text");
			comments.add(comment);
		}
		return comments;
	}
}
