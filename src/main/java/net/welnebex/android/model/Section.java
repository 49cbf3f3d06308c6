/*
 * Holds one survey page: its HTML text, its questions, the matrix column titles, and flags for
 * random order, required answers, a minimum answer count and right-to-left text. Both lists start
 * empty and the subtype starts at "A", so the getters give no null unless a setter is handed one.
 */
package net.welnebex.android.model;

import java.util.ArrayList;

/**
 * A page of a survey: its text, its questions and the rules its answers must meet.
 */
public class Section {
	private String text;
	/**
	 * The getter returns this live list, so a caller who changes it changes the section too.
	 */
	private ArrayList<Question> questions = new ArrayList<Question>();
	private boolean randomSec;
	/**
	 * A section whose subtype is never set is treated as the "A" kind.
	 */
	private String subtype = "A";
	private boolean required;
	private boolean exactMinAnswers;
	/**
	 * Starts at 0; read it together with exactMinAnswers.
	 */
	private int minAnswers;
	private boolean langRTL;
	private boolean answerLangRTL;
	/**
	 * The order numbers of these titles are the values that Question.getNumTask refers to.
	 */
	private ArrayList<MdmTitle> mdmTitle = new ArrayList<MdmTitle>();

	/** The question text of the section, as HTML. */
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }

	public ArrayList<Question> getQuestions() { return questions; }
	public void setQuestions(ArrayList<Question> questions) { this.questions = questions; }

	public boolean isRandomSec() { return randomSec; }
	public void setRandomSec(boolean randomSec) { this.randomSec = randomSec; }

	/** "A" to "D": the kind of matrix. */
	public String getSubtype() { return subtype; }
	public void setSubtype(String subtype) { this.subtype = subtype; }

	public boolean isRequired() { return required; }
	public void setRequired(boolean required) { this.required = required; }

	public boolean isExactMinAnswers() { return exactMinAnswers; }
	public void setExactMinAnswers(boolean exactMinAnswers) { this.exactMinAnswers = exactMinAnswers; }

	public int getMinAnswers() { return minAnswers; }
	public void setMinAnswers(int minAnswers) { this.minAnswers = minAnswers; }

	public boolean isLangRTL() { return langRTL; }
	public void setLangRTL(boolean langRTL) { this.langRTL = langRTL; }

	public boolean isAnswerLangRTL() { return answerLangRTL; }
	public void setAnswerLangRTL(boolean answerLangRTL) { this.answerLangRTL = answerLangRTL; }

	public ArrayList<MdmTitle> getMdmTitle() { return mdmTitle; }
	public void setMdmTitle(ArrayList<MdmTitle> mdmTitle) { this.mdmTitle = mdmTitle; }
}
