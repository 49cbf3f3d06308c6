/*
 * Shows the section's first question as a list of image answers, each row with an image and either
 * a checkbox (multiSelect) or a radio button, and saves the chosen answer ids into that question's
 * Response. load must run before save, since save reads the adapter, context and response that
 * load stores. The adapter keeps the current selection in its answerIds list, which its check
 * listener updates. save then checks the count of that list against the section's rules. Each row
 * is built once per answer id and cached, so check state survives scrolling.
 */
package net.welnebex.android.ui.survey;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.welnebex.android.ImageCacheGeneral;
import net.welnebex.android.Utils;
import net.welnebex.android.model.Answer;
import net.welnebex.android.model.Question;
import net.welnebex.android.model.Response;
import net.welnebex.android.model.Section;
import net.welnebex.android.model.Survey;
import net.welnebex.android.ui.ImagePreview;
import net.welnebex.android.ui.opinion_it.R;

public class SelectImage implements ISurveyUI{
	private ImageAdapter adapter;
	private Context context;
	private Response response;
	private String validationMsg;
	/**
	 * Boxed flag, unboxed in save and when passed to the adapter, so it must not be null.
	 */
	private Boolean multiSelect;
	private ListView lstImages;
	public SelectImage(Boolean multiSelect) {
		super();
		this.multiSelect = multiSelect; 
	}
	String[] tempImageUrls = {
			"http://www.vendor.example/images/visa.gif",
			"http://www.vendor.example/images/mastercard.gif",
			"http://www.vendor.example/images/amex.gif",
			"http://www.vendor.example/images/discover.gif"
			};
	@Override
	public View load(ViewGroup parent,Context context,Survey survey,Section section) {
		this.context = context;
				
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.survey_select_image, parent);
		View rootView = parent.getChildAt(0);
		TextView txtQuestion = (TextView)rootView.findViewById(R.id.surveyQuestion);
		lstImages = (ListView)rootView.findViewById(R.id.grdImages);
		
		// The list's own choice mode does not drive selection; the adapter's button listeners
		// track it in answerIds.
		lstImages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		Question question = section.getQuestions().get(0);
		response = question.getResponse();
		List<Answer> answers = question.getAnswers();
		
		Utils.setQuestionText(context, section, txtQuestion);
		
		adapter = new ImageAdapter(context,answers,this.multiSelect);
		lstImages.setAdapter(adapter);
		return rootView;
	}

	@Override
	public boolean save(Section section) throws Exception {
		boolean valid = true;
		List<Long> answerIds = adapter.answerIds;
		validationMsg = "";
		// Single-select fails only when the section is required and nothing is chosen; otherwise
		// the list is stored even if empty.
		if(!multiSelect) {
			if(section.isRequired() && answerIds.size() == 0) {
				validationMsg = context.getString(R.string.error_section_not_answered);
				valid = false;
			}else {
				response.setAnswerIds(adapter.answerIds);
			}
		}else {
			if(section.isRequired()) {
				if(section.isExactMinAnswers()) {
					// For example, with minAnswers 2, exactly 2 ids pass, while 1 or 3 fail with
					// the "exactly" message.
					if(answerIds.size() == section.getMinAnswers())
					{
						response.setAnswerIds(answerIds);
					}else {
						validationMsg = String.format(context.getResources().getString(R.string.please_select_exactly_ans),section.getMinAnswers());
						valid = false;
					}
				}else{
					// Here minAnswers acts as an upper bound: with 3, one to three ids pass, none
					// gives the not-answered message, and four gives the "at most" message.
					if(answerIds.size() > 0 && answerIds.size() <= section.getMinAnswers()) {
						response.setAnswerIds(answerIds);
					}else if (answerIds.size() <= 0) {
						validationMsg = context.getString(R.string.error_section_not_answered);
						valid = false;
					}else {
						validationMsg = String.format(context.getResources().getString(R.string.please_select_at_most_ans),section.getMinAnswers());
						valid = false;
					}
				}
			}else {
				// An optional multi-select section stores whatever is chosen, including nothing.
				response.setAnswerIds(adapter.answerIds);
			}
		}
		return valid;
	}

	@Override
	public boolean requiresScroll() {
		return true;
	}
	
	@Override
	public boolean goingBack() {
		return true;
	}

	@Override
	public String getValidationMessage() {
		return validationMsg;
	}
	
	/**
	 * Ignores convertView and keeps one inflated row per answer id in listItems, so every button
	 * keeps its state. radioButtons holds every radio built so far, for unchecking the others.
	 */
	public class ImageAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{
		private Context mContext;
		private List<Answer> answers;
		private LayoutInflater inflator;
		private HashMap<Long,View> listItems = new HashMap<Long,View>(); 
		private List<RadioButton> radioButtons = new ArrayList<RadioButton>();
		private List<Long> answerIds = new ArrayList<Long>();
		private boolean multiSelect;
		
		public ImageAdapter(Context c,List<Answer> answers,boolean multiSelect) {
			mContext = c;
			this.answers = answers;
			inflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			this.multiSelect = multiSelect;
		}

		public int getCount() {
			return answers.size();
		}

		public Answer getItem(int position) {
			return answers.get(position);
		}

		public long getItemId(int position) {
			Answer answer = getItem(position);
			return answer.getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Answer answer = getItem(position);

			ViewGroup curItem;
			
			// The listeners are attached before the saved or default state is applied, so
			// setChecked(true) below runs onCheckedChanged and puts that id into answerIds.
			if (!listItems.containsKey(answer.getId())) {
				curItem = (ViewGroup) inflator.inflate(R.layout.survey_select_image_item, null);
				listItems.put(answer.getId(), curItem);

				CheckBox chkSelectImage  = (CheckBox) curItem.findViewById(R.id.chkSelectImage);
				chkSelectImage.setTag(answer);
				chkSelectImage.setOnCheckedChangeListener(this);
				RadioButton rdSelectImage  = (RadioButton) curItem.findViewById(R.id.rdSelectImage);
				rdSelectImage.setTag(answer);
				rdSelectImage.setOnCheckedChangeListener(this);
				radioButtons.add(rdSelectImage);
				
				boolean alreadyAnswerd = false;
				if (response.getAnswerIds() != null  && response.getAnswerIds().contains(answer.getId())) {
					alreadyAnswerd = true;
				}
				
				if(this.multiSelect){
					chkSelectImage.setVisibility(View.VISIBLE);
					rdSelectImage.setVisibility(View.GONE);
					chkSelectImage.setText(answer.getText());
					// Defaults apply only when the response has no id list at all; a stored list,
					// even an empty one, overrides them.
					if(alreadyAnswerd || (answer.getIsDefault() && response.getAnswerIds() == null)){
						chkSelectImage.setChecked(true);
					}
				}else{
					chkSelectImage.setVisibility(View.GONE);
					rdSelectImage.setVisibility(View.VISIBLE);
					rdSelectImage.setButtonDrawable(R.drawable.unchecked);
					rdSelectImage.setText(answer.getText());
					if(alreadyAnswerd || (answer.getIsDefault() && response.getAnswerIds() == null)){
						rdSelectImage.setChecked(true);
						rdSelectImage.setButtonDrawable(R.drawable.checked);
					}
				}
				
				ImageView imgOption =  (ImageView) curItem.findViewById(R.id.imgOption);
				// Tapping the image opens ImagePreview with the answer's URL, prefixed with the
				// API host, and its text as the title.
				imgOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context,ImagePreview.class);
						i.putExtra("WelneBexActivity_EXTRA_IMAGE_URL", "http://api.vendor.example" + answer.getUrl());
						i.putExtra("WelneBexActivity_EXTRA_TITLE", answer.getText());
						context.startActivity(i);
					}
				});
				int width = context.getResources().getInteger(R.integer.select_img_que_image_width);
				int height = context.getResources().getInteger(R.integer.select_img_que_image_height);
				ImageCacheGeneral.getInstance(mContext).startDownload( "http://api.vendor.example" + answer.getUrl(),imgOption,width,height);
			}
			
			else {
				// A cached row is returned as is, so its check state and loaded image stay in
				// place.
				curItem = (ViewGroup) listItems.get(answer.getId());
			}
			return curItem;
		}

		@Override
		public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
			Answer answer = (Answer)btn.getTag();
			
			// Checkbox path: unchecking removes the id, and checking an id already in the list
			// changes nothing, so no id is added twice.
			if(CheckBox.class.isInstance(btn)){
				if(answerIds.contains(answer.getId())) {
					if(!isChecked) {
						answerIds.remove(answer.getId());
					}
				}else {
					if(isChecked){
						
						// An exclusive answer checks only its own row in every cached row and
						// unchecks all the others. Those setChecked(false) calls re-enter this
						// listener, and the clear empties the list before this id is added below.
						if(answer.getExclusiveOption()==1)
						{
							// Every row built so far, on screen or not. Each row's checkbox must be
							// its first child for the cast below to work.
							for(View row : listItems.values()){
								LinearLayout linearLayout = (LinearLayout)row;
								CheckBox checkBox = (CheckBox)linearLayout.getChildAt(0);
								Answer curAnswer = (Answer)checkBox.getTag();
								if(answer.getId() == curAnswer.getId()){
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
								}
									answerIds.clear();
							}
						}
						else
						{
							// A non-exclusive answer unchecks any exclusive answer's row, so the
							// two kinds are never both checked.
							for(View row : listItems.values()){
								LinearLayout linearLayout = (LinearLayout)row;
								CheckBox checkBox = (CheckBox)linearLayout.getChildAt(0);
								Answer curAnswer = (Answer)checkBox.getTag();
								if(curAnswer.getExclusiveOption()==1)
								{
									checkBox.setChecked(false);
									answerIds.remove(answer.getId());
								}
							}
							
						}
							answerIds.add(answer.getId());
					}
				}
				
			}else {
				// Radio path: checking makes this answer the only id, then unchecks every other
				// radio and swaps drawables. The unchecked calls come back here with isChecked
				// false and are ignored.
				if(isChecked) {
					answerIds.clear();
					answerIds.add(answer.getId());
					for(RadioButton rdBtn : radioButtons) {
						if(!rdBtn.equals(btn)) {
							rdBtn.setChecked(false);
							rdBtn.setButtonDrawable(R.drawable.unchecked);
						}
						else {
							rdBtn.setButtonDrawable(R.drawable.checked);
						}
					}
				}
			}
		}
	}
}
