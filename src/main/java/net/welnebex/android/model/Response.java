/*
 * Holds what the member gave for one question: the chosen answer ids and their texts, typed text,
 * a content URI and signature strokes. Every field starts null, and clear sets them all back to
 * null.
 */
package net.welnebex.android.model;

import java.util.List;

/**
 * The member's response to one question.
 */
public class Response {
	/** null until the question has been answered. */
	private List<Long> answerIds;
	private List<String> answerTextList;
	private String text;
	private String contentUri;
	private List<float[]> signaturePath;

	public List<Long> getAnswerIds() { return answerIds; }
	public void setAnswerIds(List<Long> answerIds) { this.answerIds = answerIds; }

	public List<String> getAnswerTextList() { return answerTextList; }
	public void setAnswerTextList(List<String> answerTextList) { this.answerTextList = answerTextList; }

	public String getText() { return text; }
	public void setText(String text) { this.text = text; }

	public String getContentUri() { return contentUri; }
	public void setContentUri(String contentUri) { this.contentUri = contentUri; }

	/** The signature strokes, each a run of x,y pairs. */
	public List<float[]> getSignaturePath() { return signaturePath; }
	public void setSignaturePath(List<float[]> signaturePath) { this.signaturePath = signaturePath; }

	/**
	 * Resetting answerIds to null makes the question count as unanswered again, along with every
	 * other field.
	 */
	public void clear() {
		answerIds = null;
		answerTextList = null;
		text = null;
		contentUri = null;
		signaturePath = null;
	}
}
