/*
 * Builds the app-wide statics when the app starts: the context first, then the connector and the
 * user manager, both of which are given it. The static getters return null until onCreate has run.
 */
package net.welnebex.android;

import android.app.Application;
import android.content.Context;

import net.welnebex.connector.BaseConnectore;

/**
 * The application: holds the app context, the connector and the user manager.
 */
public class WelneBexApplication extends Application {
	public static UserManager UM;
	private static Context context;
	private static BaseConnectore connectore;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		connectore = new BaseConnectore(context);
		UM = new UserManager(context);
	}

	public static Context getContext() {
		return context;
	}

	public static BaseConnectore getConnectore() {
		return connectore;
	}
}
