package net.welnebex.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import net.welnebex.android.model.User;

/**
 * Keeps the signed-in user and the install's id across restarts.
 */
public class UserManager {
	private final Context context;
	private User currentUser;

	public UserManager(Context context) {
		this.context = context;
		currentUser = User.loadForContext(context);
	}

	/** @return the signed-in user, or null while nobody is signed in */
	public User getCurrentUser() {
		return currentUser;
	}

	/** Makes the user current and stores it. */
	public void saveNewUser(User user) {
		currentUser = user;
		User.saveForContext(user, context);
	}

	/** @return one random id per install */
	public String getUuid() {
		SharedPreferences prefs = context.getSharedPreferences("WELNEBEX_USER", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
