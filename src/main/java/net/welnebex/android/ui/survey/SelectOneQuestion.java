/*
 * Shows a single-choice question as a scrolling wheel and writes the chosen answer back into the
 * question's response. load inflates the view or reuses it, binds a SectionAnswersAdapter, and
 * moves the wheel to the stored answer or the default one. In that adapter position 0 is a prompt
 * and positions 1..n are the answers of the section's first question. save maps the wheel position
 * back through the same adapter to one answer id. Only the section's first question is read or
 * written.
 */
package net.welnebex.android.ui.survey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import net.welnebex.android.Utils;
import net.welnebex.android.model.Answer;
import net.welnebex.android.model.Question;
import net.welnebex.android.model.Response;
import net.welnebex.android.model.Section;
import net.welnebex.android.model.Survey;
import net.welnebex.android.ui.opinion_it.R;

public class SelectOneQuestion implements ISurveyUI {

	private View view;
	private Context context;
	/**
	 * Free text field for the "Other" answer; looked up again on each load and read by both the
	 * wheel listener and save.
	 */
	private EditText mEditText;
	String result;
	
	
	@SuppressLint("NewApi") @Override
	public View load(ViewGroup container, final Context context, Survey survey, final Section section) {
		
		this.context = context;
		
		// The inflated view is kept across calls, so a later load reuses it and only rebinds the
		// adapter and selection, and adds a listener.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if(section.isLangRTL()){
				view = inflater.inflate(R.layout.survey_selectone_rtl, container, false);
			} else{
				view = inflater.inflate(R.layout.survey_selectone, container, false);
			}
		}

		TextView question = (TextView) view.findViewById(R.id.surveyQuestion);
		WheelView wheel = (WheelView) view.findViewById(R.id.wheelView);
		Utils.setQuestionText(context, section, question);
		
		// A new adapter is built on every load; wheel position is always answer index + 1 because
		// of the prompt item.
		SectionAnswersAdapter adapter = new SectionAnswersAdapter(context, section);

		wheel.setViewAdapter(adapter);
		mEditText = (EditText) view.findViewById(R.id.other_edittext);
		
			// Selects the first default answer, e.g. a default at j = 2 puts the wheel on 3; the
			// setCurrentItem at the end of load then replaces this with loadCurrentResponse's
			// result.
			Question q = section.getQuestions().get(0);
			int numAnswers = q.getAnswers().size();

			for (int j = 0; j < numAnswers; j++) {
				Answer a = q.getAnswers().get(j);
	            if(a.getIsDefault()) {
	            	 wheel.setCurrentItem(j+1);
	            	 break;
	            }
	           
			} 
		// show the free text field only while the "Other" answer is selected
		wheel.addChangingListener (
				new OnWheelChangedListener() {
			
					public void onChanged(WheelView currwheel, int oldWheelItem, int currentWheelItem) {
						// Asks the wheel's current adapter, so a listener left from an earlier load
						// of this view acts the same. At position 0, the prompt, the field's
						// visibility is left unchanged.
						Answer a = ((SectionAnswersAdapter) currwheel.getViewAdapter()).getAnswer(currentWheelItem);
						if (a != null) {
							if (a.getText().equalsIgnoreCase("Other")) {
								mEditText.setVisibility(View.VISIBLE);
							} else {
								mEditText.setVisibility(View.GONE);
							}
						}
					}	
				});
			
		// Gives the stored answer's position, else the default's, else 0 for the prompt; the
		// listener is already attached here, so this move can update the text field's visibility.
		int position = adapter.loadCurrentResponse();
		wheel.setCurrentItem(position);
		return view;
	}

	/**
	 * Returns false only when the section is required and the wheel is on the prompt, and the
	 * response is then left untouched; otherwise the old answer is cleared and replaced by at most
	 * one answer id.
	 */
	@Override
	public boolean save(Section section) {
		WheelView wheel = (WheelView) view.findViewById(R.id.wheelView);
		Utils.hideSoftKeyboard(wheel);
		Question question = section.getQuestions().get(0);
		SectionAnswersAdapter adapter = (SectionAnswersAdapter) wheel.getViewAdapter();
		Answer a = adapter.getAnswer(wheel.getCurrentItem());
		if (a != null) {
			question.getResponse().clear();
			List<Long> ids = new ArrayList<Long>();
			ids.add(a.getId());
			question.getResponse().setAnswerIds(ids);
		} else {
			if(section.isRequired())	
				return false;
			else
				question.getResponse().clear();
		}
		
		// Text is stored only with the "Other" answer, the one that shows the field.
		if(a != null && a.getText().equalsIgnoreCase("Other") && !Utils.stringIsNullOrEmpty(mEditText.getText().toString())) {
			question.getResponse().setText(mEditText.getText().toString());
		}
		
		return true;
	}

	@Override
	public boolean requiresScroll() {
		return true;
	}

	@Override
	public boolean goingBack() {
		return true;
	}

	public boolean needsScrollingContainer() {
		return true;
	}

	/**
	 * Presents the first question's answers behind a leading prompt item; getAnswer undoes the +1
	 * offset that getItemText and loadCurrentResponse apply.
	 */
	private class SectionAnswersAdapter extends AbstractWheelTextAdapter {

		private Section section;

		protected SectionAnswersAdapter(Context context, Section section) {
			// Item direction follows isAnswerLangRTL, which is separate from the isLangRTL flag
			// that picks the question layout in load.
			super(context, getWheelItemLayout(section), 0);
			this.section = section;
			setItemTextResource(R.id.wheelText);
		}

		@Override
		public int getItemsCount() {
			Question q = section.getQuestions().get(0);
			// One extra item for the prompt, e.g. 4 answers give 5 wheel items.
			return q.getAnswers().size() + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			String result;

			if (index == 0) {
				result = context.getString(R.string.please_select_one);
			} else {
				Question q = section.getQuestions().get(0);
				Answer a = q.getAnswers().get(index - 1);
				result = a.getDisplayText();
			}

			return result;
		}

		/**
		 * A stored id list wins over defaults: if its first id matches no answer, index stays -1
		 * and 0 (the prompt) is returned with no fallback to the default. Example: stored id
		 * matches j = 1, result 2.
		 */
		private int loadCurrentResponse() {
			int index = -1;
			Question q = section.getQuestions().get(0);
			Response response = q.getResponse();
			if (response.getAnswerIds() != null) {
				long answerId = response.getAnswerIds().get(0);
				// see if this matches one of the answers
				for (int j = 0; j < q.getAnswers().size(); j++) {
					Answer a = q.getAnswers().get(j);
					if (answerId == a.getId()) {
						index = j;
						break;
					}
				}			
			} else {		
				
				int numAnswers = q.getAnswers().size();
				for (int j = 0; j < numAnswers; j++) {
					Answer a = q.getAnswers().get(j);
					if (a.getIsDefault()) {
						index = j;
						break;
					}
		}
	}

	// add 1 to index because the please select is always first
			return (index + 1);
}
		
		/**
		 * Index 0 (the prompt) and indices past the last answer give null, which save and the
		 * listener treat as no answer; with 3 answers, 3 maps to answers.get(2) and 4 to null.
		 */
		private Answer getAnswer(int index) {
			List<Answer> answers = section.getQuestions().get(0).getAnswers();
			if(index > 0 && index <= answers.size()) {
				return answers.get(index - 1);
			}
			
			return null;
}
	}
	
	private static int getWheelItemLayout(Section section) {
		return (section.isAnswerLangRTL() ? R.layout.wheel_text_item_rtl : R.layout.wheel_text_item);
	}

	@Override
	public String getValidationMessage() {
		// Relies on the context stored by load, so load must run first.
		return this.context.getString(R.string.error_section_not_answered);
	}
}
