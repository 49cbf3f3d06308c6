/*
 * Keeps at most one process-wide location listener, with a static lock guarding its creation and
 * teardown. startService picks a provider, registers the listener and may show a progress
 * indicator; stopService unregisters it and clears the signed-in user's stored location. Each fix
 * is stored on the current user and passed to the participant with a flag marking the first one.
 * The progress indicator goes through the hosting WelneBexActivity, or a standalone dialog when
 * the context is some other kind; stopping that dialog before any fix reports a cancelled first
 * fix.
 */
package net.welnebex.android.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.widget.Toast;

import net.welnebex.ResourceFinder;
import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.model.User;
import net.welnebex.android.ui.WelneBexActivity;
import net.welnebex.android.ui.opinion_it.R;

/**
 * This class provides methods to obtain the user's current location.
 * 
 */
public final class LocationReceiver implements LocationListener {
	private Context context;
	/**
	 * The single running receiver; non-null means updates are registered, and every start call is
	 * ignored until stopService sets it back to null.
	 */
	private static LocationReceiver _self = null;
	private static Object lock = new Object();

	private ProgressDialog progressDialog;
	private boolean isShowingProgress;

	private ILocationParticipant participant = null;
	/**
	 * True until a fix has been forwarded or the standalone dialog is dismissed by code; while
	 * true, a stop of that dialog counts as the user cancelling.
	 */
	private boolean firstFix = true;

	private LocationReceiver(ILocationParticipant part) {
		participant = part;
	}

	/**
	 * Starts listening for location updates unless a receiver is already running.
	 * 
	 * @param ctx
	 * @param part
	 */
	public static void startService(Context ctx, ILocationParticipant part) {
		// Shows the progress indicator by default.
		startService(ctx, part, true);
	}
	/**
	 * Starts listening for location updates unless a receiver is already running.
	 * 
	 * @param ctx
	 * @param part
	 */
	public static void startService(Context ctx, ILocationParticipant part, boolean showProgress) {
		synchronized (lock) {
			// A second call while running keeps the first participant and context, so the new part
			// is never used.
			if (_self == null) {
				LocationManager lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
				Criteria crit = new Criteria();
				// Any accuracy, but no provider that may cost money; getBestProvider only
				// considers enabled providers here.
				crit.setAccuracy(Criteria.NO_REQUIREMENT);
				crit.setCostAllowed(false);
				_self = new LocationReceiver(part);
				_self.context = ctx;
				try {
					// GPS is the fallback when no enabled provider matches the criteria.
					String provider = LocationManager.GPS_PROVIDER;
					String bestProvider = lm.getBestProvider(crit, true);
					if (bestProvider != null && !"".equals(bestProvider)) {
						provider = bestProvider;
					}
					// Updates at most every 5000 ms and only after the device moves at least 1
					// metre.
					lm.requestLocationUpdates(provider, 5 * 1000, 1.0f, _self);
					if (showProgress) {
						_self.showProgressDialog(true);
					}
				} catch (Exception ex) {
					// _self is already assigned at this point, so after a failure stopService must
					// still be called before another start takes effect.
					part.onFirstFixCancelled();
					ex.printStackTrace();
				}
			}
		}
	}

	public static void stopService() {
		synchronized (lock) {
			if (_self != null) {
				LocationManager lm = (LocationManager)_self.context.getSystemService(Context.LOCATION_SERVICE);
				lm.removeUpdates(_self);
				// A progress still shown is taken down; that is no cancel of the first fix.
				if (_self.isShowingProgress) {
					_self.showProgressDialog(false);
				}
				// Stopping also clears the location stored on the current user, if one is signed in.
				User user = WelneBexApplication.UM.getCurrentUser();
				if (user != null) {
					user.setLocation(null);
				}
				// Clearing the participant makes any late onLocationChanged call do nothing.
				_self.participant = null;
				_self = null;
			}
		}

	}

	public ProgressDialogEx createProgressDialog(int progressTitleId, int progressTextId) {
		ProgressDialogEx dialog = new ProgressDialogEx(context);
		dialog.setMessage(context.getString(progressTextId));
		dialog.setTitle(context.getString(progressTitleId));
		dialog.setIcon(R.drawable.logo);
		return dialog;
	}

	private class ProgressDialogEx extends ProgressDialog {
		public ProgressDialogEx(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onStop() {
			// Reached when the dialog stops with no fix yet, such as the user closing it; a
			// dismiss made by showProgressDialog clears firstFix first, so it isn't reported.
			if (firstFix) {
				participant.onFirstFixCancelled();
			}
			super.onStop();
		}
	}

	private void showProgressDialog(boolean show) {
		// A show request while already showing is skipped; a hide request always runs.
		if (!isShowingProgress || !show) {
			try {
				// The cast throws when the context isn't a WelneBexActivity, before
				// isShowingProgress changes, and control drops to the standalone dialog below.
				WelneBexActivity curActivity = ((WelneBexActivity)context);
				isShowingProgress = show;
				String msg = context.getString(R.string.progress_location);
				curActivity.showTaskRunningProgress(show, msg);
			} catch (Exception e) {
				// Context is not a WelneBexActivity, fall back to a standalone dialog
				if (show) {
					// At most one standalone dialog exists at a time.
					if (progressDialog == null) {
						progressDialog = createProgressDialog(ResourceFinder.getResourceId(context, R.string.class, "progress_title"), R.string.progress_location);
						progressDialog.show();
						isShowingProgress = true;
					}
				} else {
					isShowingProgress = false;
					if (progressDialog != null) {
						// Cleared before dismiss so onStop doesn't report a cancel; the first fix
						// that arrives afterwards is then forwarded with firstFix false.
						firstFix = false;
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}
	}

	public void onLocationChanged(Location location) {
		User loggedInUser = WelneBexApplication.UM.getCurrentUser();
		// Fixes are dropped while no user is signed in or after stopService; firstFix then stays
		// true.
		if (participant != null && loggedInUser != null) {
			loggedInUser.setLocation(location);
			showProgressDialog(false);
			participant.onLocationUpdate(location, firstFix);
			// Only the first forwarded fix is flagged as first.
			firstFix = false;
		}
	}

	public void onProviderDisabled(String provider) {
		Toast.makeText(context, R.string.error_location_failed, Toast.LENGTH_SHORT).show();
		// Only hides the progress; updates stay registered and the participant isn't told.
		showProgressDialog(false);
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Both out-of-service and temporarily-unavailable statuses show the error toast.
		if (status != LocationProvider.AVAILABLE) {
			Toast.makeText(context, R.string.error_location_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
