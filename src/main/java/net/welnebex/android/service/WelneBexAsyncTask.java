package net.welnebex.android.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import net.welnebex.android.ui.WelneBexActivity;
import net.welnebex.android.ui.opinion_it.R;

/**
 * Base of the app's background tasks: shows progress while the task runs, records the error of a
 * failed REST call, and hands the result to its handlers and listener once the host is active.
 */
public abstract class WelneBexAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public interface IWelneBexAsyncTaskListener<T> {
		void asyncTaskCompleted(Object sender, T result, boolean hasError);
	}

	protected Context context;
	protected String appVersion = "?";

	private IWelneBexAsyncTaskListener<Result> listener;
	private boolean isActive = true;
	private boolean showProgress = true;
	private ProgressDialog progressDialog;
	private volatile String errorText;
	private boolean resultPending;
	private Result pendingResult;

	public WelneBexAsyncTask(Context context, IWelneBexAsyncTaskListener<Result> listener) {
		this.context = context;
		this.listener = listener;
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract int getProgressMessageId();

	protected abstract void handleSuccess(Result result);

	protected abstract void handleError(Result result);

	/**
	 * Tells whether the host is in the foreground. A result that arrived while it was not is
	 * handed on now.
	 */
	public void setIsActive(boolean active) {
		isActive = active;
		if (active && resultPending) {
			resultPending = false;
			complete(pendingResult);
		}
	}

	public void setShowProgress(boolean show) {
		showProgress = show;
	}

	/** Stops the task; its result is dropped. */
	public void cancelTask() {
		cancel(true);
		listener = null;
		resultPending = false;
		showProgress(false);
	}

	/**
	 * @return true when the call succeeded; otherwise records its error text, so that the task
	 *         ends as failed
	 */
	protected boolean checkNoErrors(RestResult result) {
		if (result != null && !result.hasError()) {
			return true;
		}
		errorText = result == null ? context.getString(R.string.error_performing_operation) : result.getErrorText();
		return false;
	}

	@Override
	protected void onPreExecute() {
		showProgress(true);
	}

	@Override
	protected void onPostExecute(Result result) {
		showProgress(false);
		if (isActive) {
			complete(result);
		} else {
			pendingResult = result;
			resultPending = true;
		}
	}

	private void complete(Result result) {
		boolean hasError = errorText != null;
		if (hasError) {
			Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
			handleError(result);
		} else {
			handleSuccess(result);
		}
		if (listener != null) {
			listener.asyncTaskCompleted(this, result, hasError);
		}
	}

	private void showProgress(boolean show) {
		if (!showProgress) {
			return;
		}
		String message = context.getString(getProgressMessageId());
		if (context instanceof WelneBexActivity) {
			((WelneBexActivity) context).showTaskRunningProgress(show, message);
		} else if (show && context instanceof Activity && progressDialog == null) {
			progressDialog = ProgressDialog.show(context, null, message, true);
		} else if (!show && progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
