package net.welnebex.android;

/**
 * Values shared across the app.
 */
public final class Constants {
	/** The response set the server opened for the survey started last. */
	public static String responseSetID;
	/** The trigger result the server recorded for the survey started last. */
	public static long triggerResultID;

	private Constants() {
	}
}
