/*
 * Fills one radio group with a button per answer of the section's first question. It checks the
 * stored answers or, when the response holds no id list, the defaults, and keeps a checked or
 * unchecked drawable on every button in step with the selection. save writes the checked answer's
 * id into the response, plus the entered text for an other or dynamic answer. That text lives in
 * static fields shared by every instance; the dialog sets them and load resets them.
 */
package net.welnebex.android.ui.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.welnebex.android.Utils;
import net.welnebex.android.model.Answer;
import net.welnebex.android.model.Question;
import net.welnebex.android.model.Section;
import net.welnebex.android.model.Survey;
import net.welnebex.android.ui.opinion_it.R;
import net.welnebex.android.ui.widgets.AlertDialogBuilder;

/**
 * Single-choice question shown as radio buttons, one per answer of the section's first question.
 * Choosing an "other" or dynamic answer asks for its text in an AlertDialogBuilder, which hands
 * the text back through setOtherText or setDinamicText.
 */
public class SingalSelectRadioButton implements ISurveyUI {

	/** The text entered for the chosen "other" or dynamic answer; null when none was entered. */
	private static String otherText;
	/**
	 * Text entered for a dynamic answer. load clears it, and save uses it only when otherText is
	 * null.
	 */
	private static String dinamicText;

	private View view;
	private Context context;
	private RadioGroup mRadioGroup;
	private String validationMsg = "";

	public static void setOtherText(String text) {
		otherText = text;
	}

	public static void setDinamicText(String text) {
		dinamicText = text;
	}

	@Override
	public View load(ViewGroup container, final Context context, Survey survey, Section section) {
		this.context = context;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.survey_singal_select, container, false);
		}
		TextView question = (TextView) view.findViewById(R.id.surveyQuestion);
		Utils.setQuestionText(context, section, question);

		mRadioGroup = (RadioGroup) view.findViewById(R.id.singal_select_group);
		// The listener is detached before the buttons are rebuilt and checked, so the rebuild
		// fires no callback.
		mRadioGroup.setOnCheckedChangeListener(null);
		mRadioGroup.removeAllViews();

		// Only the first question of the section is shown and saved; a section with no questions
		// throws here.
		Question q = section.getQuestions().get(0);
		List<Long> responseIds = q.getResponse().getAnswerIds();
		// A stored text belongs to the stored answer, so it is kept until another text is entered.
		otherText = q.getResponse().getText();
		dinamicText = null;

		for (final Answer answer : q.getAnswers()) {
			RadioButton radioButton = new RadioButton(context);
			radioButton.setText(answer.getDisplayText());
			radioButton.setTextColor(context.getResources().getColor(R.color.black));
			radioButton.setTag(answer);
			radioButton.setButtonDrawable(R.drawable.unchecked);
			mRadioGroup.addView(radioButton, new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));

			// A stored id list, even an empty one, wins over the defaults. With ids [7] only
			// answer 7 is checked, with [] none is, and only a null list falls back to
			// getIsDefault.
			boolean chosen = responseIds != null ? responseIds.contains(answer.getId()) : answer.getIsDefault();
			if (chosen) {
				// The group listener is not yet attached, so the checked drawable has to be set
				// here by hand.
				radioButton.setChecked(true);
				radioButton.setButtonDrawable(R.drawable.checked);
			}

			if (answer.getOtherOption() == 1 || answer.getDynamicExplode()) {
				radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog's OK sets the text again; Cancel leaves it cleared.
						otherText = null;
						dinamicText = null;
						String title = answer.getOtherOption() == 1 ? null : answer.getDynamicExplodLabel();
						// The other option opens a dialog with no title, and a dynamic answer uses
						// its label as the title.
						new AlertDialogBuilder(context, title, answer.getId()).createExampleDialog().show();
					}
				});
			}
		}

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton rb = (RadioButton) group.getChildAt(i);
					rb.setButtonDrawable(rb.getId() == checkedId ? R.drawable.checked : R.drawable.unchecked);
				}
			}
		});
		return view;
	}

	@Override
	public boolean save(Section section) {
		validationMsg = "";
		Question question = section.getQuestions().get(0);
		// With nothing checked the id is -1, so findViewById returns null and the required check
		// decides.
		View checked = mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
		if (checked == null) {
			if (section.isRequired()) {
				validationMsg = context.getString(R.string.singal_select_required_field);
				return false;
			}
			question.getResponse().clear();
			return true;
		}
		Answer answer = (Answer) checked.getTag();
		question.getResponse().clear();
		List<Long> ids = new ArrayList<Long>();
		ids.add(answer.getId());
		question.getResponse().setAnswerIds(ids);
		if (answer.getOtherOption() == 1 || answer.getDynamicExplode()) {
			// otherText wins when both texts are set: for a dynamic answer with otherText "x" and
			// dinamicText "y", "x" is saved. An empty text leaves the response text unset.
			String text = otherText != null ? otherText : dinamicText;
			if (!Utils.stringIsNullOrEmpty(text)) {
				question.getResponse().setText(text);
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
		return true;
	}

	@Override
	public String getValidationMessage() {
		return validationMsg;
	}
}
