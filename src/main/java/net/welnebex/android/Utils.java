/*
 * Static helpers shared by the screens and services: logging by a level letter, a network check,
 * string and email checks, showing and hiding the soft keyboard, posting notifications, and
 * rendering a section's HTML text with its images. isNetworkAvailable reads the context that
 * WelneBexApplication.onCreate stores, so it works only after that has run. The only state the
 * helpers share is the notification counter, which each notification raises.
 */
package net.welnebex.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import net.welnebex.android.model.Section;
import net.welnebex.android.ui.opinion_it.R;

/**
 * Helpers shared by the screens and services.
 */
public final class Utils {
	private static final String CHANNEL_ID = "welnebex";
	/**
	 * Raised before each use, so the first notification gets id 1 and the next gets 2. It starts
	 * again at 0 whenever the process starts.
	 */
	private static int notificationId = 0;

	private Utils() {
	}

	/** Logs at level 'i', 'd', 'w' or 'e'. */
	public static void printLog(String tag, String msg, char level) {
		// Any letter other than 'e', 'w' or 'd', including 'i', logs at info level.
		switch (level) {
		case 'e':
			Log.e(tag, msg);
			break;
		case 'w':
			Log.w(tag, msg);
			break;
		case 'd':
			Log.d(tag, msg);
			break;
		default:
			Log.i(tag, msg);
		}
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) WelneBexApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means there is no active network, so the method returns false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean stringIsNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isValidEmail(String email) {
		// A null address returns false before the matcher is reached, and the whole string must
		// match the pattern.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** @return the typeface of the app's texts */
	public static Typeface setTypeface(Context context) {
		return Typeface.SANS_SERIF;
	}

	public static void showSoftKeyboard(View view) {
		// Focus comes first so that the view asking for the keyboard is the focused one.
		view.requestFocus();
		inputMethodManager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftKeyboard(View view) {
		inputMethodManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideKeyBoard(EditText editText, Activity activity) {
		inputMethodManager(activity).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private static InputMethodManager inputMethodManager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Posts a notification that opens the intent. An empty title shows the app's name. */
	public static void generateNotification(Context context, String message, String title, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A null or empty title falls back to the app name.
		if (stringIsNullOrEmpty(title)) {
			title = context.getString(R.string.app_name);
		}
		// NEW_TASK lets the activity start from a context that is not an activity, such as a
		// service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The id is also the PendingIntent request code, so each notification keeps its own intent
		// and FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras.
		int id = ++notificationId;
		PendingIntent pending = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From Android O, a notification must name a channel; creating a channel that already
		// exists is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(message)
				.setContentIntent(pending).setAutoCancel(true);
		nm.notify(id, builder.build());
	}

	/** Shows the section's question text, HTML with its images. */
	public static void setQuestionText(Context context, Section section, TextView textView) {
		// A null text becomes "" so that fromHtml gets a string; scale 2 shows each image at twice
		// its pixel size.
		String text = section.getText() == null ? "" : section.getText();
		textView.setText(Html.fromHtml(text, new URLImageParser(textView, context, 2), null));
	}
}
