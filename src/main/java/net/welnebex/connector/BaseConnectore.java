package net.welnebex.connector;

import android.content.Context;

import net.welnebex.android.ui.opinion_it.R;

/**
 * Tells which of the panel apps this build is.
 */
public class BaseConnectore {
	private final String appName;

	public BaseConnectore(Context context) {
		appName = context.getString(R.string.app_name);
	}

	public String getAppName() {
		return appName;
	}
}
