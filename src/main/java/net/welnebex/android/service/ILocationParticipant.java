package net.welnebex.android.service;

import android.location.Location;

/**
 * Receives the location fixes LocationReceiver gets.
 */
public interface ILocationParticipant {
	void onLocationUpdate(Location location, boolean firstFix);

	void onFirstFixCancelled();
}
