/*
 * Builds a scrolling-free survey page that splits one section's questions across two matrix tables
 * and turns each row's checked option into that question's answer. load inflates the layout,
 * copies the section's questions into questionsArray, then calls setMatrix once per table;
 * setMatrix reads questionsArray and the context stored by load. save walks the same array and
 * finds each row's option container by its question id, so load must run before save. The
 * validation message is set only when save fails.
 */
package net.welnebex.android.ui.survey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.welnebex.android.URLImageParser;
import net.welnebex.android.model.Answer;
import net.welnebex.android.model.MdmTitle;
import net.welnebex.android.model.Question;
import net.welnebex.android.model.Section;
import net.welnebex.android.model.Survey;
import net.welnebex.android.ui.opinion_it.R;

/**
 * Lays out a section's questions as two stacked matrices: questions at even positions go in the
 * first table, those at odd positions in the second. On save, each row's checked option becomes
 * its question's answer.
 */
public class SideBySideMatrixQuestions implements ISurveyUI {

	private LayoutInflater inflator;

	private View surveyUi;

	private TableLayout mTableLayoutOne;

	private TableLayout mTableLayoutTwo;

	/**
	 * Snapshot of the section's questions in their list order, shared by setMatrix and save; the
	 * even/odd split and the save loop both index into it.
	 */
	Question[] questionsArray;

	private Context context;

	/**
	 * Stays null until a save fails on a required section.
	 */
	private String mValidationMsg;

	@Override
	public View load(ViewGroup container, Context context, Survey survey,
			Section section) {
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// set survey question ui layout
		surveyUi = inflator.inflate(R.layout.survey_side_by_side_matrix,
				container, false);

		mTableLayoutOne = (TableLayout) surveyUi
				.findViewById(R.id.containerTableViewOne);
		// Clearing both tables first means only the rows built below appear, whatever the layout
		// file holds.
		mTableLayoutOne.removeAllViews();
		mTableLayoutOne.refreshDrawableState();
		
		
		mTableLayoutTwo = (TableLayout) surveyUi
				.findViewById(R.id.containerTableViewTwo);
		mTableLayoutTwo.removeAllViews();
		mTableLayoutTwo.refreshDrawableState();
		List<Question> questions = section.getQuestions();

		questionsArray = new Question[questions.size()];
		questions.toArray(questionsArray);
		
		
		
		ArrayList <MdmTitle> mdmTitles = section.getMdmTitle();
		for(int i=0;i<mdmTitles.size();i++){
		MdmTitle mdmTitle = mdmTitles.get(i);
		Log.d("Jordan", "Title: "+ mdmTitle.getTitle());
		}
		
		
		// build both matrices
		setMatrix(mTableLayoutOne,section,1);
		// Run as matrix 2 so this table takes the odd-index questions; the first call took the
		// even ones.
		setMatrix(mTableLayoutTwo,section,2);
		return surveyUi;

	}

	/**
	 * Adds a scale header, a divider, a row of answer labels taken from the first question, then
	 * one row per question of this matrix's parity. It reads questionsArray[0], so the section
	 * needs at least one question, and the label columns line up only if every question has the
	 * same answers in the same order.
	 */
	private void setMatrix(TableLayout tableLayout,Section section,int matrixNumber) {
		// 12 dp in pixels for the current screen, for example 24 px at density 2.0; the same
		// margin goes on header labels and on each radio option so their columns line up.
		final int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources()
						.getDisplayMetrics());

		final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = margin;
		layoutParams.rightMargin = margin;

		final LinearLayout mTopHeaderRow = new LinearLayout(context);
		mTopHeaderRow.setOrientation(LinearLayout.HORIZONTAL);
		mTopHeaderRow.setBackgroundColor(Color.GRAY);
		mTopHeaderRow.setPadding(0, 5, 0, 0);

		

		// The invisible text takes up width on the left, pushing the two scale labels over the
		// option columns.
		final TextView tempView = new TextView(context);
		tempView.setVisibility(View.INVISIBLE);
		tempView.setText("Product    Packaging");
		mTopHeaderRow.addView(tempView);
		
		


		// Width 0 with weight 0.5 on both labels splits the space left after the placeholder
		// evenly between them.
		LinearLayout.LayoutParams topHeaderParam = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT,0.5f);

		topHeaderParam.setMargins(0, 0, 20, 10);

		TextView leftHeadertext = new TextView(context);
		leftHeadertext.setText("Not Important");
		leftHeadertext.setTypeface(null, Typeface.BOLD);
		leftHeadertext.setLayoutParams(topHeaderParam);

		mTopHeaderRow.addView(leftHeadertext);

		TextView rightHeadertext = new TextView(context);
		rightHeadertext.setText("Very Important");
		rightHeadertext.setGravity(Gravity.RIGHT);
		rightHeadertext.setTypeface(null, Typeface.BOLD);
		rightHeadertext.setLayoutParams(topHeaderParam);

		mTopHeaderRow.addView(rightHeadertext);

		tableLayout.addView(mTopHeaderRow, TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		View dividerLine = new View(context);
		dividerLine.setBackgroundColor(Color.GRAY);

		LinearLayout dividerRow = new LinearLayout(context);
		dividerRow
				.addView(
						dividerLine,
						TableLayout.LayoutParams.MATCH_PARENT,
						2);

		// The divider row holds a gray view 2 px high stretched across the table.
		tableLayout.addView(dividerRow);

		final TableRow mHeaderRow = new TableRow(context);
		// Creating Nothing Text Column in a table for formating the row
		TextView tempView1 = new TextView(context);
		// This invisible first cell is later given the longest question text, so the label column
		// is as wide as the widest question.
		tempView1.setVisibility(View.INVISIBLE);
		mHeaderRow.addView(tempView1);

		// Creating Answers Columns
		for (int i = 0; i < questionsArray[0].getAnswers().size(); i++) {

			// Each label renders the answer's HTML, with images loaded through URLImageParser.
			TextView ansTextview = new TextView(context);
			ansTextview.setMinimumWidth(55);
			ansTextview.setGravity(Gravity.LEFT);
			URLImageParser parser = new URLImageParser(ansTextview, context, 2);
			Spanned htmlSpan = Html.fromHtml(questionsArray[0].getAnswers()
					.get(i).getText(), parser, null);// for displaying images
			SpannableString spantext = new SpannableString(htmlSpan);
			ansTextview.setText(spantext);
			mHeaderRow.addView(ansTextview, layoutParams);
		}
		tableLayout.addView(mHeaderRow);

		// Rows for Questions
		int maxxTextcount = 0;
		for (int e = 0; e < questionsArray.length; e++) {

			Question q = questionsArray[e];
			// Length is measured on the raw text, markup included: "<b>Size</b>" (11) beats
			// "Price" (5) even though it shows fewer letters.
			if (maxxTextcount < q.getQuestionText().length()) {
				maxxTextcount = q.getQuestionText().length();
				tempView1.setText(q.getQuestionText());
			}

		}
		int i;
		// With five questions, matrix 1 gets indices 0, 2 and 4, and matrix 2 gets 1 and 3.
		if(matrixNumber==1){		//Questions at even indices
			i=0;								
		}else{						//Questions at odd indices
			i=1;
		}
		for (; i < questionsArray.length; i=i+2) {

			final Question q = questionsArray[i];
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View v = mInflater.inflate(R.layout.standard_matrix, null);
			v.setPadding(10, 0, 0, 0);

			// Placeholder TextView in Standard_Matrix
			final TextView tempTextView = (TextView) v
					.findViewById(R.id.temp_ansOption);
			// Each row's invisible placeholder holds the same longest text as the header cell, so
			// every row's question column has the same width.
			tempTextView.setText(tempView1.getText().toString()); // Set Text
																	// equal to
																	// Questions
																	// with max
																	// char
																	// count for
																	// temp
																	// TextView
			tempTextView.setVisibility(View.INVISIBLE);

			// Question Text View
			final TextView mQuestionTextview = (TextView) v
					.findViewById(R.id.tvQuestion);
			URLImageParser parser1 = new URLImageParser(mQuestionTextview,
					context, 2);
			Spanned htmlSpan1 = Html.fromHtml(q.getQuestionText(), parser1,
					null);// for displaying images
			SpannableString spantext1 = new SpannableString(htmlSpan1);
			mQuestionTextview.setText(spantext1);

			final LinearLayout mOptionsll = (LinearLayout) v
					.findViewById(R.id.llMatrixOptions);
			mOptionsll.setTag(q);
			// save finds this container by the question id cast to int, searching both tables, so
			// question ids must stay distinct after that cast.
			mOptionsll.setId((int) q.getQuestionId());
			final List<Answer> currentAnswers = q.getAnswers();

			// Creating Radio Buttons in each question
			for (int j = 0; j < currentAnswers.size(); j++) {
				// Inflating with the options layout as parent but not attaching gives LinearLayout
				// parameters, which the margin code below casts and changes.
				final View mOptionsView = mInflater.inflate(
						R.layout.standard_matrix_radio_option, mOptionsll,
						false);

				// Setting margin to get even spacing in each radio button
				final LinearLayout.LayoutParams layoutParameter = (LinearLayout.LayoutParams) mOptionsView
						.getLayoutParams();
				layoutParameter.leftMargin = margin;
				layoutParameter.rightMargin = margin;
				mOptionsView.setLayoutParams(layoutParameter);

				// Question RadioButton
				final RadioButton rbMatrixOption = (RadioButton) mOptionsView
						.findViewById(R.id.rbMatrixOption);
				final TextView mOptionTextview = (TextView) mOptionsView
						.findViewById(R.id.tvMatrixOption);

				// Setting html text for each question radio button
				URLImageParser parser = new URLImageParser(mOptionTextview,
						context, 2);
				Spanned aHtmlSpan = Html.fromHtml(currentAnswers.get(j)
						.getText(), parser, null);// for displaying images
				SpannableString aspantext = new SpannableString(aHtmlSpan);
				mOptionTextview.setText(aspantext);

				// VISIBILITY INVISIBLE
				mOptionTextview.setVisibility(View.INVISIBLE);

				// The answer id, narrowed to int, rides on the button's tag; save parses it back
				// into a Long.
				Integer rbID = (int) currentAnswers.get(j).getId();

				rbMatrixOption.setTag(rbID);

				// Code for identifying which RadioButton is checked in the
				// Questions
				rbMatrixOption.setButtonDrawable(R.drawable.unchecked);
				// The buttons share no RadioGroup, so one choice per row is kept by hand: a click
				// unchecks every option in this row, then checks the clicked one. Each option's
				// root view must be a RelativeLayout for the cast.
				rbMatrixOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Clearing All Buttons first
						for (int i = 0; i < mOptionsll.getChildCount(); i++) {

							RadioButton rb = (RadioButton) ((RelativeLayout) mOptionsll
									.getChildAt(i))
									.findViewById(R.id.rbMatrixOption);
							rb.setChecked(false);
							rb.setButtonDrawable(R.drawable.unchecked);

						}

						// Setting Clicked Button
						((RadioButton) v).setChecked(true);
						((RadioButton) v).setButtonDrawable(R.drawable.checked);
					}
				});

				// Default Answer
				if (currentAnswers.get(j).getIsDefault() && q.getResponse().getAnswerIds() == null) {

					// A default answer is preselected only when the response has no saved answer
					// list yet.
					rbMatrixOption.setChecked(true);
					rbMatrixOption.setButtonDrawable(R.drawable.checked);
				}

				// Setting earlier saved options to the current Question
				try {
					// Only the first saved answer id is restored. If the response has no list, or
					// an empty one, the exception is caught and the row keeps its default state.
					if (currentAnswers.get(j).getId() == q.getResponse()
							.getAnswerIds().get(0)) {
						rbMatrixOption.setChecked(true);
						rbMatrixOption.setButtonDrawable(R.drawable.checked);

					}
				} catch (Exception ex) {

				}

				// Each pass overwrites this tag, so the question text ends up pointing at the
				// row's last radio button.
				mQuestionTextview.setTag(rbMatrixOption);
				mOptionsll.addView(mOptionsView);
			}
			tableLayout.addView(v);
		}

		

	}

	/**
	 * Stores each row's checked option as its question's answer. A required section fails at the
	 * first row with nothing checked.
	 */
	@Override
	public boolean save(Section section) throws Exception {
		for (int i = 0; i < questionsArray.length; i++) {
			Question curQuestion = questionsArray[i];
			// surveyUi spans both tables, so one lookup works whichever matrix holds the question.
			LinearLayout ll = (LinearLayout) surveyUi.findViewById((int) curQuestion.getQuestionId());
			List<Long> answerIds = new ArrayList<Long>();
			for (int j = 0; j < ll.getChildCount(); j++) {
				RadioButton rb = (RadioButton) ll.getChildAt(j).findViewById(R.id.rbMatrixOption);
				if (rb.isChecked()) {
					answerIds.add(Long.parseLong(rb.getTag().toString()));
				}
			}
			// The response is overwritten before the required check, so a failing question stores
			// an empty list, and questions after it keep their earlier answers.
			curQuestion.getResponse().setAnswerIds(answerIds);
			if (section.isRequired() && answerIds.isEmpty()) {
				mValidationMsg = context.getResources().getString(R.string.singal_select_required_field);
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean goingBack() {
		return true;
	}



	@Override
	public boolean requiresScroll() {
		return false;
	}

	@Override
	public String getValidationMessage() {
		// Holds the message from the last failed save, or null if none has failed.
		return mValidationMsg;
	}

	

	
}
