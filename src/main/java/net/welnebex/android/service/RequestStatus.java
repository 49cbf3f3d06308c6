package net.welnebex.android.service;

import org.json.JSONObject;

/**
 * The status of a REST call: its code, the method called and the server's message.
 */
public class RequestStatus {
	private final int responseCode;
	private final String method;
	private final String message;

	public RequestStatus(int responseCode, String method, String message) {
		this.responseCode = responseCode;
		this.method = method;
		this.message = message;
	}

	public static RequestStatus createFromJSON(JSONObject json) {
		return new RequestStatus(json.optInt("responseCode"), json.optString("method"),
				json.optString("message"));
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getMethod() {
		return method;
	}

	public String getMessage() {
		return message;
	}
}
