/*
 * Shows the section's first question as a multiple-choice table and saves the checked answer ids
 * and their extra texts into the question's Response. For each answer, load adds three children to
 * the table: a row holding the checkbox, a hidden row with a disabled EditText, and a divider row,
 * except after the last answer. save and the exclusive-option logic walk the table in steps of 3,
 * so they depend on this layout. Checking an "other" or dynamic-explode answer opens a dialog, and
 * its OK button writes the typed text into that answer's hidden EditText. The inflated view is
 * kept across load calls, but the table is rebuilt each time.
 */
package net.welnebex.android.ui.survey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.welnebex.Timer;
import net.welnebex.android.Utils;
import net.welnebex.android.model.Answer;
import net.welnebex.android.model.Question;
import net.welnebex.android.model.Section;
import net.welnebex.android.model.Survey;
import net.welnebex.android.ui.opinion_it.R;

public class SelectManyQuestion implements ISurveyUI{

	private Context context;
	private TableLayout mTableLayout;
	private View view;
	private String validationMsg = "";
	private Drawable checkedDrawable = null;
	private Drawable unCheckedDrawable = null;

	@Override
	public View load(ViewGroup parent, Context context, Survey survey, Section section) {
		this.context = context;
		// The view is inflated once per instance, without attaching, so the RTL or LTR layout is
		// chosen on the first load only.
		if(view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if(section.isLangRTL()){
				view = inflater.inflate(R.layout.survey_selectmany_rtl, parent,false);
			}else{
				view = inflater.inflate(R.layout.survey_selectmany, parent,false);
			}
		}
		
			
			TextView questionTextView = (TextView) view.findViewById(R.id.surveyQuestion);
			Utils.setQuestionText(this.context, section, questionTextView);
			mTableLayout = (TableLayout) view.findViewById(R.id.multiple_choice_selectMay_tbl);
			mTableLayout.setShrinkAllColumns(true);
			
			setMultipleChoiceList(section);
		
		return view;
	}
	
	private void setMultipleChoiceList(Section section){
		
		checkedDrawable = context.getResources().getDrawable(R.drawable.checkbox_selectes);
		unCheckedDrawable = context.getResources().getDrawable(R.drawable.checkbox_unselected);
		// Emptying the table keeps a second load from adding a second set of rows, which would
		// break the stride of 3.
		mTableLayout.removeAllViews();

		Question mQuestion = section.getQuestions().get(0);	
		List<Answer> answers = mQuestion.getAnswers();
		// A null list means no saved ids, and then default answers are checked instead.
		List<Long> responceAnswerId = mQuestion.getResponse().getAnswerIds();
		// i indexes the saved text list and moves on only for a checked answer. If answers 1 and 3
		// were saved, answer 3 reads entry 1.
		int i=0;
		
		// getDimension already gives pixels for the screen's density, e.g. 18 for 12 dp at 1.5.
		// Adds 0.5 so the cast rounds to the nearest pixel.
		float paddingLeft = context.getResources().getDimension(R.dimen.padding_left);
		int dpAsPixels = (int) (paddingLeft + 0.5f);
		
		for (int answerIndex = 0; answerIndex < answers.size(); answerIndex++) {
			
			final Answer answer = answers.get(answerIndex);

			//Creating table row and set paramters to it
			TableRow mTableRow = new TableRow(context);
			
			TableLayout.LayoutParams rowParams  = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,	LayoutParams.WRAP_CONTENT);
			mTableRow.setLayoutParams(rowParams);
			
			//Vertical container holding the check box
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			//Creating check box to add in table row
			final CheckBox checkBox = new CheckBox(context);
			LinearLayout.LayoutParams rbParams = null;
			checkBox.setTextColor(context.getResources().getColor(R.color.black));
			checkBox.setText(answer.getDisplayText());
			checkBox.setTag(answer.getId());
			// The view id is the answer's index, which the listener compares with j to skip the
			// clicked row.
			checkBox.setId(answerIndex);
			// The left padding comes from the density-scaled dimension, while the vertical padding
			// is 20 raw pixels.
			checkBox.setPadding(dpAsPixels, 20, 0, 20);
			
			checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_unselected));
			checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_selector));
			
			rbParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,	LayoutParams.WRAP_CONTENT);
			rbParams.setMargins(5, 0, 0, 0);

			linearLayout.addView(checkBox, rbParams);
			mTableRow.addView(linearLayout);
			mTableLayout.addView(mTableRow);
			
			//Creating Edittext row to add in table
			TableRow.LayoutParams editParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 35);
			editParams.setMargins(25, 0, 10, 10);
			
			
			final TableRow mDynamicExplodTextRow = new TableRow(context);
			mDynamicExplodTextRow.setVisibility(View.GONE);
			
			final EditText mDynamicExploadText = new EditText(context);
			// The field is disabled, so its text changes only through the dialog or in code.
			mDynamicExploadText.setEnabled(false);
			// The EditText id is the answer id turned into an int through a string, so ids must
			// fit in int range or parseInt throws. The dialog later finds the field by this id.
			mDynamicExploadText.setId(Integer.parseInt(answer.getId() + ""));
			// Tag 1 marks the "other" field, whose text save copies into the response's single
			// text.
			if(answer.getOtherOption()==1){
				mDynamicExploadText.setTag(1);
			}else{
				mDynamicExploadText.setTag(0);
			}
			mDynamicExplodTextRow.addView(mDynamicExploadText);
			mTableLayout.addView(mDynamicExplodTextRow,editParams);
			
			 // Adds a divider only between answers. With n answers the table has 3n-1 children, so
			 // answer k's checkbox row is child 3k.
			 if(answerIndex < answers.size()-1){
				
				 //Creating Devider Row for single tableLayout
				TableLayout.LayoutParams trParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,1);
				trParam.setMargins(0, 0, 0, 0);
				TableRow row = new TableRow(context);
				ImageView imgV = new ImageView(context);
				imgV.setBackgroundResource(R.drawable.line_no_shadding);
				row.addView(imgV,1024,1);
				mTableLayout.addView(row,trParam);
			}
			 
			 //Restoring previously saved answers
			 if(responceAnswerId!=null){
				 if(responceAnswerId.contains(answer.getId())){
					 Log.d("DevLog", answer.getDynamicExplode() + ":Dynamic text: "+section.getQuestions().get(0).getResponse().getAnswerTextList());
					 Log.d("DevLog", section.getQuestions().get(0).getResponse().getAnswerTextList().get(i)+"");
					 // The change listener is attached only further down, so restoring state here
					 // opens no dialog.
					 checkBox.setChecked(true);
					 checkBox.setButtonDrawable(checkedDrawable);
					 if(answer.getDynamicExplode() || answer.getOtherOption()==1){
						 if(!Utils.stringIsNullOrEmpty(section.getQuestions().get(0).getResponse().getAnswerTextList().get(i))){
							 mDynamicExplodTextRow.setVisibility(View.VISIBLE);
							 mDynamicExploadText.setText(section.getQuestions().get(0).getResponse().getAnswerTextList().get(i));
						 }
					 }
					 // save() keeps one text, empty or not, for every checked answer.
					 i++;
				 }
			 }else{
				 if(answer.getIsDefault()){
					 checkBox.setChecked(true);
					 checkBox.setButtonDrawable(checkedDrawable);
				 }else{
					 checkBox.setChecked(false);
					 checkBox.setButtonDrawable(unCheckedDrawable);
				 }
			 }
			 
			//Check Binding click event for check box
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(!isChecked){
						buttonView.setButtonDrawable(unCheckedDrawable);
						
						// Unchecking an "other" or dynamic-explode answer drops its text and hides
						// its row, so save records an empty text for it.
						if(answer.getOtherOption()==1 || answer.getDynamicExplode()){
							
							//clear the extra text of this option
							mDynamicExploadText.setText("");
							mDynamicExplodTextRow.setVisibility(View.GONE);
						}
					}else{
						buttonView.setButtonDrawable(checkedDrawable);
						// rowIndex steps 3 per answer: checkbox row, text row, divider. For j = 2,
						// the checkbox is in child 6 and the text in child 7. Every other row is
						// unchecked and its text cleared, and each setChecked(false) re-enters
						// this listener with isChecked false.
						if(answer.getExclusiveOption()==1){
							int rowIndex = 0;
							for (int j = 0; j < answers.size(); j++) 
								{
									if(j!=buttonView.getId()){
										
										CheckBox checkBox = (CheckBox)((LinearLayout)((TableRow)mTableLayout.getChildAt(rowIndex)).getChildAt(0)).getChildAt(0);
										checkBox.setButtonDrawable(unCheckedDrawable);
										checkBox.setChecked(false);
										TableRow textRow = (TableRow)mTableLayout.getChildAt(rowIndex+1);
										((TextView)textRow.getChildAt(0)).setText("");
										textRow.setVisibility(View.GONE);
									}
									rowIndex=rowIndex+3;
								}
						}else{
							
							int rowIndex = 0;
							for (int j = 0; j < answers.size(); j++) 
								{
									// A non-exclusive answer unchecks only the exclusive answers.
									if(j!=buttonView.getId() && answers.get(j).getExclusiveOption()==1){
										CheckBox checkBox = (CheckBox)((LinearLayout)((TableRow)mTableLayout.getChildAt(rowIndex)).getChildAt(0)).getChildAt(0);
										checkBox.setButtonDrawable(unCheckedDrawable);
										checkBox.setChecked(false);
										TableRow textRow = (TableRow)mTableLayout.getChildAt(rowIndex+1);
										((TextView)textRow.getChildAt(0)).setText("");
										textRow.setVisibility(View.GONE);
										
									}
									rowIndex=rowIndex+3;
								}
						}
						//ask for the extra text of this option
						if(answer.getOtherOption()==1 || answer.getDynamicExplode()){
							// Passes the EditText's id and its row so the dialog can write the
							// text back and show the row.
							AlertDialogBuilderLocal alertDialogBuilder = new AlertDialogBuilderLocal(context,answer.getDynamicExplodLabel(),answer.getId(),mDynamicExploadText.getId(),mDynamicExplodTextRow);
							alertDialogBuilder.createExampleDialog().show();
						}
					}
				}
			});
		}
	}
	

	@Override
	public boolean save(Section section) {
		boolean valid = true;
		Question question = section.getQuestions().get(0);
		// clear() runs before any check, and ids and texts are set only on the paths that pass.
		question.getResponse().clear();
		validationMsg = "";
		List<Long> answerIds = new ArrayList<Long>();
		List<String> textList = new ArrayList<String>();
		// Child i is an answer's checkbox row and child i+1 its text row, as built in
		// setMultipleChoiceList.
		for (int i = 0; i < mTableLayout.getChildCount(); i+=3)
		{
			TableRow mTableRow =(TableRow) mTableLayout.getChildAt(i);
			LinearLayout mLinearLayout=(LinearLayout)mTableRow.getChildAt(0);
				
			CheckBox checkBox =(CheckBox)mLinearLayout.getChildAt(0);
			
			TableRow textRow =(TableRow)mTableLayout.getChildAt(i+1);
			
			EditText dynamicExploadText=(EditText)textRow.getChildAt(0);
			
			
			if (checkBox.isChecked()) {
				// Ids and texts are added in the same order, one text per checked answer, which
				// load's index i relies on.
				answerIds.add((Long)checkBox.getTag());
				textList.add(dynamicExploadText.getText().toString());
			} 
			// Runs for every "other" row, checked or not, so the response text takes the last such
			// field's content.
			if(dynamicExploadText.getTag().equals(1)){
				question.getResponse().setText(dynamicExploadText.getText().toString());
			}
	}
		// Same count rules as SelectImage: an exact count of minAnswers, or else one up to
		// minAnswers answers.
		if (section.isRequired()) {
			if (section.isExactMinAnswers()) {
				if (answerIds.size() == section.getMinAnswers()) {
					question.getResponse().setAnswerIds(answerIds);
					question.getResponse().setAnswerTextList(textList);
					// The passing required paths return here, before the keyboard is hidden.
					return valid;
				} else {
					
					validationMsg = String.format(context.getResources().getString(R.string.please_select_exactly_ans),section.getMinAnswers());
				}
			} else {
				if (answerIds.size() > 0 && answerIds.size() <= section.getMinAnswers()) {
					question.getResponse().setAnswerIds(answerIds);
					question.getResponse().setAnswerTextList(textList);
					return valid;
				}
				else if (answerIds.size() <= 0) {
					validationMsg = context.getString(R.string.error_section_not_answered);
				}  else {
					validationMsg = String.format(context.getResources().getString(R.string.please_select_at_most_ans),section.getMinAnswers());
				}
			}
		}else{
			// An optional section sets ids and texts only when at least one answer is checked.
			if (answerIds.size() > 0){
				Log.d("DevLog", "Text Lists:"+textList);
				 question.getResponse().setAnswerIds(answerIds);
				 question.getResponse().setAnswerTextList(textList);
			 }
		}
		Utils.hideSoftKeyboard(mTableLayout);
		// Reaching this line means a required section failed its check, which returns false with
		// validationMsg set. An optional section returns true.
		valid = !section.isRequired();
		return valid;
	}

	@Override
	public boolean requiresScroll() {
		return false;
	}

	@Override
	public boolean goingBack() {
		return true;
	}
	
	@Override
	public String getValidationMessage() {
		return validationMsg;
	}

	public boolean needsScrollingContainer() {
		return false;
	}
	
	/**
	 * Builds the text-entry dialog for one answer. It holds that answer's EditText, found in the
	 * given row by its id, and the row, which it shows once text is entered.
	 */
	public class AlertDialogBuilderLocal extends View {
		Context mContext;
		long answerId;
		String mLabel;
		long viewId;
		EditText mTextView;
		TableRow mTableRow;
		public AlertDialogBuilderLocal(Context context,String label,long anserId,int viewId,TableRow mDynamicExplodTextRow) {
			super(context);
			mContext = context;
			answerId = anserId;
			mLabel = label;
			this.viewId = viewId;
			mTableRow = mDynamicExplodTextRow;
			mTextView = (EditText) mDynamicExplodTextRow.findViewById(viewId);
		}
		public Dialog createExampleDialog() {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// Uses the generic enter_value title when the answer has no label.
			if(Utils.stringIsNullOrEmpty(mLabel))
			{
				builder.setTitle(mContext.getResources().getString(R.string.enter_value));
			}
			else
			{
				builder.setTitle(mLabel);
			}
			

			final EditText input =  new EditText(mContext);
			input.requestFocus();
			
			// Prefills the dialog with the current text so editing keeps the earlier value.
			if(!Utils.stringIsNullOrEmpty(mTextView.getText().toString())){
				input.setText(mTextView.getText().toString());
			}

			builder.setView(input);

			builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Utils.hideSoftKeyboard(input);
					// OK with empty input leaves the field and row unchanged, while the checkbox
					// stays checked.
					if(!Utils.stringIsNullOrEmpty(input.getText().toString())){
						
						mTableRow.setVisibility(View.VISIBLE);
						mTextView.setText(input.getText().toString());
					}
				}
			});

			builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only hides the keyboard; the checkbox stays checked and the text
						// stays as it was.
						Utils.hideSoftKeyboard(input);
					}
			});

			// A little technique to pop up the keyboard immediately
			Timer tmr = new Timer();
			tmr.start(100, new Timer.TimerElasped() {			
				@Override
				public void elasped(Timer timer, long realElaspedTimeMili)
				{
					Utils.showSoftKeyboard(input);
				} 
			});

			// Returns the dialog unshown; the caller shows it.
			return builder.create();
		}
	}
	

}
