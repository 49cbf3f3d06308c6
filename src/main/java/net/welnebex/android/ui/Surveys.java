/*
 * Survey alert screen: it titles the action bar, links the bar's home action to Home, and shows a
 * message holding the survey id from the intent extra, which reads as 0 when the extra is missing.
 */
package net.welnebex.android.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import net.welnebex.android.ui.opinion_it.R;

/**
 * Opened by a survey alert: names the survey that waits.
 */
public class Surveys extends WelneBexActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surveys);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.surveys);
		setHomeAction(actionBar);
		TextView message = (TextView) findViewById(R.id.surveysMessage);
		long surveyId = getIntent().getLongExtra("LocationAlertReceiver_EXTRA_SURVEY_ID", 0);
		message.setText(getString(R.string.survey_alert, surveyId));
	}
}
