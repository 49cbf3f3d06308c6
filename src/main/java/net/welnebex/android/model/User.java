/*
 * Holds a panel member, turns it into JSON and back, and keeps it under the key "user" in the
 * "WELNEBEX_USER" preferences, the same file where UserManager keeps its uuid. loadForContext
 * reads what saveForContext wrote. The location is never put into JSON, so it does not survive a
 * restart. parseUserUpdates reads only the points out of a server response.
 */
package net.welnebex.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import net.welnebex.android.Utils;
import net.welnebex.android.service.UserRecordUpdates;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A panel member.
 */
public class User {
	private static final String PREFS = "WELNEBEX_USER";

	private long panelMemberID;
	private String email;
	private String password;
	private String accessCode;
	private String firstName;
	private String lastName;
	private boolean allowAppMetering;
	private boolean allowNetMetering;
	private Location location;

	public long getPanelMemberID() { return panelMemberID; }

	public void setEmail(String email) { this.email = email; }

	public void setPassword(String password) { this.password = password; }

	public void setAccessCode(String accessCode) { this.accessCode = accessCode; }

	public void setFirstName(String firstName) { this.firstName = firstName; }

	public void setLastName(String lastName) { this.lastName = lastName; }

	public boolean isAllowAppMetering() { return allowAppMetering; }
	public void setAllowAppMetering(boolean allowAppMetering) { this.allowAppMetering = allowAppMetering; }

	public boolean isAllowNetMetering() { return allowNetMetering; }
	public void setAllowNetMetering(boolean allowNetMetering) { this.allowNetMetering = allowNetMetering; }

	public void setLocation(Location location) { this.location = location; }

	/**
	 * @return the access code, or the one stored in the preferences when the user holds none
	 */
	public String getAccessCode(Context context) {
		// A null or empty access code falls back to the "accessCode" preference, and to "" when
		// that is absent.
		if (Utils.stringIsNullOrEmpty(accessCode)) {
			return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("accessCode", "");
		}
		return accessCode;
	}

	public JSONObject toJSONObj() {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value leaves the key out. fromJSONObj then reads that
			// absent key back as null through its null fallbacks.
			json.put("panelMemberID", panelMemberID);
			json.put("email", email);
			json.put("password", password);
			json.put("accessCode", accessCode);
			json.put("firstName", firstName);
			json.put("lastName", lastName);
			json.put("allowAppMetering", allowAppMetering);
			json.put("allowNetMetering", allowNetMetering);
		} catch (JSONException e) {
			// On failure the exception is printed and the object is returned with whatever was put
			// before it.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Fills the user from its JSON form. The callers pass no context; the fields read here need
	 * none.
	 */
	public void fromJSONObj(JSONObject json, Context context) {
		// Absent numbers and booleans give 0 and false.
		panelMemberID = json.optLong("panelMemberID");
		// The null fallback keeps an absent string as null rather than "".
		email = json.optString("email", null);
		password = json.optString("password", null);
		accessCode = json.optString("accessCode", null);
		firstName = json.optString("firstName", null);
		lastName = json.optString("lastName", null);
		allowAppMetering = json.optBoolean("allowAppMetering");
		allowNetMetering = json.optBoolean("allowNetMetering");
	}

	/** Stores the user so that it survives a restart. */
	public static void saveForContext(User user, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		// Storing null for a null user removes the key, so the next loadForContext returns null.
		editor.putString("user", user == null ? null : user.toJSONObj().toString());
		// commit writes synchronously, so a load right after it sees the new value.
		editor.commit();
	}

	/** @return the stored user, or null when none is stored */
	public static User loadForContext(Context context) {
		String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user", null);
		if (stored == null) {
			return null;
		}
		try {
			User user = new User();
			// fromJSONObj does not use its context, so null is passed here.
			user.fromJSONObj(new JSONObject(stored), null);
			return user;
		} catch (JSONException e) {
			// An unparsable stored string is treated the same as no stored user.
			return null;
		}
	}

	/** Reads the member's record changes out of a response. */
	public static void parseUserUpdates(JSONObject response, UserRecordUpdates updates) {
		// Points are set only when the key exists, so a response without them leaves updates
		// unchanged.
		if (response.has("points")) {
			updates.setPoints(response.optInt("points"));
		}
	}
}
