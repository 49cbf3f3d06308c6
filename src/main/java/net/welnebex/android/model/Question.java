package net.welnebex.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A question of a section with its answer options and the member's response.
 */
public class Question {
	private long questionId;
	private String questionText;
	private List<Answer> answers = new ArrayList<Answer>();
	private final Response response = new Response();
	private int numTask;

	public long getQuestionId() { return questionId; }
	public void setQuestionId(long questionId) { this.questionId = questionId; }

	public String getQuestionText() { return questionText; }
	public void setQuestionText(String questionText) { this.questionText = questionText; }

	public List<Answer> getAnswers() { return answers; }
	public void setAnswers(List<Answer> answers) { this.answers = answers; }

	public Response getResponse() { return response; }

	/** The order number of the MdmTitle this question belongs to. */
	public int getNumTask() { return numTask; }
	public void setNumTask(int numTask) { this.numTask = numTask; }
}
