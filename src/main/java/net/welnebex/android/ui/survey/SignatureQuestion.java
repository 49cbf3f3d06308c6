/*
 * Shows one signature question on a drawing canvas and stores the drawn image and stroke path in
 * the question's response. load restores a saved path and wires a clear button that empties both
 * the response and the canvas; save records a new image when the canvas yields one. Validation
 * passes with a new image, an optional section, or a saved path that survived.
 */
package net.welnebex.android.ui.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.welnebex.android.Utils;
import net.welnebex.android.model.Question;
import net.welnebex.android.model.Section;
import net.welnebex.android.model.Survey;
import net.welnebex.android.ui.opinion_it.R;
import net.welnebex.android.ui.widgets.SignatureCanvas;

public class SignatureQuestion implements ISurveyUI {

	private View view;
	private Question question;
	private SignatureCanvas signatureCanvas;
	private Context context;

	@Override
	public View load(ViewGroup container, Context context, Survey survey, final Section section) {
		this.context = context;
		LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inf.inflate(R.layout.survey_signature_question, container, false);

		// Only the section's first question is used.
		question = section.getQuestions().get(0);

		TextView txtQuestion = (TextView) view.findViewById(R.id.surveyQuestion);
		Button btnClear = (Button)view.findViewById(R.id.btnClear);
		signatureCanvas = (SignatureCanvas) view.findViewById(R.id.signatureCanvas);

		// A saved path is redrawn only when an image URI was also stored.
		if (!Utils.stringIsNullOrEmpty(question.getResponse().getContentUri())) {
			signatureCanvas.setPath(question.getResponse().getSignaturePath());
		}
		
		btnClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dropping the stored path and image stops save from accepting or keeping the earlier
				// signature after a clear.
				question.getResponse().setSignaturePath(null);
				question.getResponse().setContentUri(null);
				signatureCanvas.clear();
			}
		});

		Utils.setQuestionText(context, section, txtQuestion);

		return view;
	}
	
	@Override
	public boolean save(Section section) {
		
		String signImageUri = signatureCanvas.getSignatureImageUri(question.getQuestionId());
		
		// With no new image, the earlier response is kept unchanged, unless it was cleared.
		if (signImageUri != null) {
			question.getResponse().setContentUri(signImageUri);
			question.getResponse().setSignaturePath(signatureCanvas.getPath());
		}
		
		// For a required section that was cleared and left blank, the URI is null and the path is
		// null, so this returns false.
		return signImageUri != null || !section.isRequired() || question.getResponse().getSignaturePath() != null;
	}

	@Override
	public boolean requiresScroll() {
		return false;
	}

	@Override
	public boolean goingBack() {
		return true;
	}

	public boolean needsScrollingContainer() {
		return false;
	}

	@Override
	public String getValidationMessage() {
		// The message is fixed and does not depend on why save failed.
		return context.getString(R.string.error_section_not_answered);
	}

}
