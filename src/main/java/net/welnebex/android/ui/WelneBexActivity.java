package net.welnebex.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.markupartist.android.widget.ActionBar;

import net.welnebex.android.ui.opinion_it.R;

/**
 * Base of the app's screens: knows whether it is in the foreground, leads home from the action
 * bar and shows the progress of running tasks.
 */
public class WelneBexActivity extends Activity {
	/** True between onResume and onPause. */
	protected boolean isActive;
	private ProgressDialog progressDialog;

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
	}

	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}

	/** The bar's home action leads to Home. */
	protected void setHomeAction(ActionBar actionBar) {
		Intent home = new Intent(this, Home.class);
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		actionBar.setHomeAction(new ActionBar.IntentAction(this, home, R.drawable.logo));
	}

	public void showTaskRunningProgress(boolean show, String message) {
		if (show) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, message, true);
			} else {
				progressDialog.setMessage(message);
			}
		} else if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
