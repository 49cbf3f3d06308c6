package net.welnebex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.welnebex.android.ui.opinion_it.R;

/**
 * Explains what data the app collects. Accept or Decline returns the choice in the result extra
 * "Extra_Accepted" and closes the screen.
 */
public class DataCollectOptIn extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_collect_opt_in);
		findViewById(R.id.optin_accept).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithChoice(true);
			}
		});
		findViewById(R.id.optin_decline).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithChoice(false);
			}
		});
	}

	private void finishWithChoice(boolean accepted) {
		Intent data = new Intent();
		data.putExtra("Extra_Accepted", accepted);
		setResult(RESULT_OK, data);
		finish();
	}
}
