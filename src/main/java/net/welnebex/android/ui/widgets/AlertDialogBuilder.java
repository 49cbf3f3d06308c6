/*
 * Builds a text-input dialog for entering a value tied to one answer id. On OK, the entered text
 * is stored in a static map keyed by that id and forwarded to SingalSelectRadioButton. Reopening
 * the dialog for the same id prefills the stored text. The soft keyboard is requested by a 100 ms
 * timer started when the dialog is built.
 */
package net.welnebex.android.ui.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import net.welnebex.Timer;
import net.welnebex.android.Utils;
import net.welnebex.android.ui.opinion_it.R;
import net.welnebex.android.ui.survey.SingalSelectRadioButton;

/*
 * This class used to enter value for Dynamic options
 */
public class AlertDialogBuilder extends View {

	Context mContext;
	
	String title;
	
	long answerId;
	
	/**
	 * This map is shared by all instances and keyed by answer id. It keeps the last confirmed text
	 * per answer. Cancel overwrites the entry with "".
	 */
	public static HashMap<Long, String> returnValue = new HashMap<Long, String>();
	
	public AlertDialogBuilder(Context context, String mTitle, long anserId) {
		
		super(context);
		
		this.mContext = context;
		
		this.title = mTitle;
		
		this.answerId = anserId;
	}
	
	public Dialog createExampleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		if(Utils.stringIsNullOrEmpty(title))
			builder.setTitle(mContext.getResources().getString(R.string.enter_value));
		else
			builder.setTitle(title);
	
		// Set an EditText view to get user input 
		final EditText input = new EditText(mContext);
		// This prefills the field with the stored text for this answer. When the id has no entry,
		// get returns null and the field starts empty.
		input.setText(returnValue.get(answerId));
		input.requestFocus();
		builder.setView(input);
	
		builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Utils.hideSoftKeyboard(input);
				returnValue.put(answerId, input.getText().toString());
				// The title decides the target. With no title the text goes to setOtherText, and
				// with a title it goes to setDinamicText.
				if(Utils.stringIsNullOrEmpty(title))
					SingalSelectRadioButton.setOtherText(input.getText().toString());
				else
					SingalSelectRadioButton.setDinamicText(input.getText().toString());
			}
		});
	
		builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Utils.hideSoftKeyboard(input);
				// Cancel blanks the stored value, so the next open starts empty. It does not
				// update SingalSelectRadioButton.
				returnValue.put(answerId,"");
			}
		});
		
		Timer tmr = new Timer();
		// The timer starts here, when the dialog is built, not when it is shown. The caller should
		// show the returned dialog promptly so the keyboard request finds it visible.
		tmr.start(100, new Timer.TimerElasped() {

			@Override
			public void elasped(Timer timer, long realElaspedTimeMili) {
				Utils.showSoftKeyboard(input);
			}
						
		});
		
		return builder.create();
	}
	
}
