/*
 * Builds a side-by-side matrix: each MdmTitle gets its own table of questions, and the tables sit
 * next to each other inside a horizontal scroll view. Each question is a spinner whose first entry
 * is "-- Select --". Spinner listeners record selections in resultMap, keyed by question id. save
 * then copies those ids into the responses and, for a required section, checks that every question
 * is answered. Scroll callbacks show or hide the left and right arrow buttons. load must run
 * before save, goingBack or getValidationMessage, since they use the fields it sets.
 */
package net.welnebex.android.ui.survey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welnebex.android.Utils;
import net.welnebex.android.model.Answer;
import net.welnebex.android.model.MdmTitle;
import net.welnebex.android.model.Question;
import net.welnebex.android.model.Section;
import net.welnebex.android.model.Survey;
import net.welnebex.android.ui.opinion_it.R;
import net.welnebex.android.ui.widgets.CustomHorizontalScrollView;

public class SideBySideMatrixDropdown implements ISurveyUI, ScrollViewListener {

	private Context context;
	private View surveyUi;
	private LayoutInflater inflator;

	/**
	 * The section's questions in their original order; save writes the answer list in this order.
	 */
	Question[] questionsArray;
	/**
	 * Question id to selected answer id; holds only questions whose spinner is past the prompt
	 * entry.
	 */
	Map<Long, Long> resultMap = new HashMap<Long, Long>();
	private CustomHorizontalScrollView mHorizontalScrollView;
	private LinearLayout mContainerLinLay;
	private Button mLeftButton;
	private Button mRightButton;
		private Section mSection;

	@Override
	public View load(ViewGroup container, Context mContext, Survey survey,
			Section section) {
		mSection = section;
		inflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = mContext;

		surveyUi = inflator.inflate(R.layout.survey_sidebyside_matrix_dropdwon,
				container, false);
		TextView questionText = (TextView) surveyUi
				.findViewById(R.id.surveyQuestion);
		// The question text is shown only for required sections.
		if (section.isRequired()) {
			questionText.setVisibility(View.VISIBLE);
		} else {
			questionText.setVisibility(View.GONE);
		}
		mHorizontalScrollView = (CustomHorizontalScrollView) surveyUi
				.findViewById(R.id.sidebyside_hScrollview);
		// Makes this object receive onScrollChanged, which drives the arrow buttons.
		mHorizontalScrollView.setScrollViewListener(this);
		mContainerLinLay = (LinearLayout) surveyUi
				.findViewById(R.id.sidebyside_dropdwon_container);

		mLeftButton = (Button) surveyUi.findViewById(R.id.leftArrowBtn);
		mRightButton = (Button) surveyUi.findViewById(R.id.righArrowBtn);
		ArrayList<Question> questions = section.getQuestions();
		questionsArray = new Question[questions.size()];
		questions.toArray(questionsArray);

		setMatrixUi(section);

		return surveyUi;
	}

	@SuppressLint("NewApi")
	private void setMatrixUi(Section section) {
		// Read from the first question only: save gives every question the same list holding all
		// selections. Each spinner is set to any of its answers whose id is in this list, and if
		// several match, the last one wins.
		List<Long> previousAnsIds = questionsArray[0].getResponse()
				.getAnswerIds();
		final ArrayList<MdmTitle> mdmTitles = section.getMdmTitle();
		// One table per title, appended to the container in title order.
		for (int i = 0; i < mdmTitles.size(); i++) {

			TableLayout mTableLayout = new TableLayout(context);
			// 15 dp converted to pixels, e.g. 30 px on a display with density 2.0.
			int dpValue = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context
							.getResources().getDisplayMetrics());
			TableRow.LayoutParams mainTitleParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mainTitleParam.leftMargin = dpValue;
			mainTitleParam.rightMargin = dpValue;
			mainTitleParam.bottomMargin = dpValue;
			mainTitleParam.topMargin = dpValue;

			TableRow mTitleRow = new TableRow(context);

			MdmTitle mdmTitle = mdmTitles.get(i);

			TextView mTitleTextView = new TextView(context);
			mTitleTextView.setTypeface(null, Typeface.BOLD);
			mTitleTextView.setTextSize(17);
			mTitleTextView.setText(mdmTitle.getTitle());
			mTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			mTitleRow.addView(mTitleTextView, mainTitleParam);
			mTableLayout.addView(mTitleRow);

			TableRow mDividerRow = new TableRow(context);
			View mDividerLine = new View(context);
			mDividerLine.setBackgroundColor(Color.GRAY);

			mDividerRow.addView(mDividerLine, LayoutParams.WRAP_CONTENT, 2);
			mTableLayout.addView(mDividerRow);

			// The questions whose getNumTask equals this title's order number.
			ArrayList<Question> allQuestions = getQuestionForMdm(mdmTitle
					.getOrderNumber());

			for (Question q : allQuestions) {
				// Raw pixels, not dp, unlike the title margins above.
				int questionTextLeftRightMargin = 15;

				// The subheading list needs at least two entries: the first labels the first
				// answer, the second labels the last answer.
				String leftAnsText = mdmTitle.getSubHeading().get(0);
				String righttAnsText = mdmTitle.getSubHeading().get(1);

				TableRow.LayoutParams questionTextParameters = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				questionTextParameters.leftMargin = questionTextLeftRightMargin;
				questionTextParameters.rightMargin = questionTextLeftRightMargin;
				questionTextParameters.bottomMargin = 20;
				questionTextParameters.topMargin = 20;

				TableRow mQuestionTextRow = new TableRow(context);
				TextView mQuestionTextview = new TextView(context);
				mQuestionTextview.setText(q.getQuestionText());
				mQuestionTextview.setTextSize(15);
				mQuestionTextview.setTypeface(null, Typeface.BOLD);
				mQuestionTextview.setGravity(Gravity.CENTER_HORIZONTAL);
				mQuestionTextRow.addView(mQuestionTextview,
						questionTextParameters);
				mTableLayout.addView(mQuestionTextRow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				List<String> list = new ArrayList<String>();
				list.add("-- Select --");
				// Example: answers 1..5 with subheadings "Poor" and "Excellent" give "-- Select
				// --", "1 Poor", "2", "3", "4", "5 Excellent"; a single answer only gets the left
				// label, since j == 0 is tested first.
				for (int j = 0; j < q.getAnswers().size(); j++) {
					if (j == 0) {
						list.add(q.getAnswers().get(j).getText() + " "
								+ leftAnsText);
					} else if (j == q.getAnswers().size() - 1) {
						list.add(q.getAnswers().get(j).getText() + " "
								+ righttAnsText);
					} else {
						list.add(q.getAnswers().get(j).getText());
					}

				}

				LayoutParams mQuestionTableRowParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mQuestionTableRowParams.leftMargin = 10;
				mQuestionTableRowParams.rightMargin = 10;
				mQuestionTableRowParams.bottomMargin = 10;

				TableRow mQuestionTableRow = new TableRow(context);
				Spinner spinner = new Spinner(context);

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item, list);

				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(dataAdapter);

				if (previousAnsIds != null) {
					for (int j = 0; j < q.getAnswers().size(); j++) {
						long optId = q.getAnswers().get(j).getId();
						if (previousAnsIds.contains(optId)) {
							spinner.setSelection(j + 1);
						}
					}
				}

				// Array copy of the answers, so the listener maps spinner position pos to
				// currentAnswers[pos - 1].
				Answer[] currentAnswers = new Answer[q.getAnswers().size()];
				q.getAnswers().toArray(currentAnswers);
				spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener(
						q, currentAnswers));
				
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					spinner.setGravity(Gravity.CENTER_VERTICAL);
				}
				mQuestionTableRow.addView(spinner, mQuestionTableRowParams);
				mTableLayout.addView(mQuestionTableRow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				TableRow mBottomDividerRow = new TableRow(context);
				View mBottomDividerLine = new View(context);
				mBottomDividerLine.setBackgroundColor(Color.GRAY);
				mBottomDividerRow.addView(mBottomDividerLine,
						LayoutParams.WRAP_CONTENT, 1);
				mTableLayout.addView(mBottomDividerRow);
			}
			// Each table fills the container's height-wise row at full width.
			mContainerLinLay.addView(mTableLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		}
	}

	/**
	 * Linear filter that keeps section order; an empty result leaves a table holding only the
	 * title and divider.
	 */
	private ArrayList<Question> getQuestionForMdm(int orderNumber) {
		ArrayList<Question> allQuestions = new ArrayList<Question>();

		for (int i = 0; i < questionsArray.length; i++) {
			Question question = questionsArray[i];
			if (question.getNumTask() == orderNumber) {
				allQuestions.add(question);
			}
		}
		return allQuestions;
	}

	/**
	 * Tracks one question's spinner and keeps resultMap in step with it.
	 */
	public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		Question que;
		Answer[] currentAnswers;

		public CustomOnItemSelectedListener(Question question, Answer[] answer) {
			que = question;
			currentAnswers = answer;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// Position 0 is the prompt: its entry is removed, so save counts the question as
			// unanswered.
			if (pos > 0) {
				Utils.printLog(
						"Morgan",
						"Add result in map:"
								+ que.getQuestionId()
								+ "    "
								+ currentAnswers[pos - 1].getId()
								+ "  :Current answer id: "
								+ currentAnswers[pos - 1].getText(), 'd');
				resultMap.put(que.getQuestionId(), currentAnswers[pos - 1]
						.getId());

			} else if (pos == 0 && resultMap.containsKey(que.getQuestionId())) {
				resultMap.remove(que.getQuestionId());
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	/**
	 * Missing map entries go into the list as null, e.g. three questions with only the first and
	 * third chosen give [id1, null, id3]. resultMap size is then 2, so a required section fails,
	 * although the responses have already been written.
	 */
	@Override
	public boolean save(Section section) throws Exception {
		List<Long> answerIds = new ArrayList<Long>();

		// every question shares the same list holding the answers of all questions
		for (int i = 0; i < questionsArray.length; i++) {
			Question curQuestion = questionsArray[i];
			answerIds.add(resultMap.get(curQuestion.getQuestionId()));
			curQuestion.getResponse().setAnswerIds(answerIds);
		}

		if (section.isRequired()) {
			if (resultMap.size() == questionsArray.length) {
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean goingBack() {

		// Clears every question's response in the section stored by load.
		for (int j = 0; j < mSection.getQuestions().size(); j++) {

			mSection.getQuestions().get(j).getResponse().clear();

		}
		return true;
	}

	@Override
	public boolean requiresScroll() {
		return true;
	}

	@Override
	public String getValidationMessage() {
		return context.getResources().getString(
				R.string.validation_msg_sidebyside);
	}

	@Override
	public void onScrollChanged(CustomHorizontalScrollView scrollView, int l,
			int t, int oldl, int oldt) {
		// Scroll range, e.g. content 900 px wide in a 600 px view gives 300, and the right arrow
		// hides once scrollX reaches 300.
		int maxScroll = mHorizontalScrollView.getChildAt(0).getMeasuredWidth()
				- mHorizontalScrollView.getMeasuredWidth();

		// The left arrow is hidden only at the leftmost position.
		if (mHorizontalScrollView.getScrollX() == 0) {
			mLeftButton.setVisibility(View.GONE);
		} else {
			mLeftButton.setVisibility(View.VISIBLE);
		}

		if (mHorizontalScrollView.getScrollX() >= maxScroll) {
			mRightButton.setVisibility(View.GONE);
		} else {
			mRightButton.setVisibility(View.VISIBLE);
		}
	}

}
