/*
 * Checks how RestResult turns a status code into error text, and how RestRequest behaves against
 * the test RestServer and with no network.
 */
package net.welnebex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import net.welnebex.android.ui.opinion_it.R;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;

public class RestResultTest extends StandInCase {

	/**
	 * Builds a result whose status carries the given code and message under a fixed login method
	 * name, then returns its error text.
	 */
	private String errorText(int code, String message) {
		RestResult result = new RestResult();
		result.setStatus(new RequestStatus(code, "surveyanalytics.welnebex.login", message));
		return result.getErrorText();
	}

	@Test
	public void errorTextsByCode() {
		// Codes 404 and 501 map to service_not_found and 503 to app_server_unavailable, while 500
		// passes the server's message through unchanged.
		assertEquals(app.getString(R.string.service_not_found), errorText(404, "Not Found"));
		assertEquals("Unknown panel member", errorText(500, "Unknown panel member"));
		assertEquals(app.getString(R.string.service_not_found), errorText(501, "Not Implemented"));
		assertEquals(app.getString(R.string.app_server_unavailable), errorText(503, "Unavailable"));
	}

	@Test
	public void rawResponseBodyIsReadable() throws Exception {
		RestRequest request = new RestRequest();
		request.setAction(RestAction.GET);
		// A method name padded with 20000 extra characters; the server echoes it in status.method,
		// so the raw entity has to come back complete and as valid JSON.
		String method = "surveyanalytics.welnebex.unknown" + "x".repeat(20000);
		request.setObjectPath(method);
		HttpResponse response = request.getHttpData();
		JSONObject body = new JSONObject(EntityUtils.toString(response.getEntity()));
		assertEquals(method, body.getJSONObject("status").getString("method"));
	}

	@Test
	public void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getData returns code 501 with the network-unavailable message
		// instead of a response.
		shadowOf(cm).setActiveNetworkInfo(null);
		RestRequest request = new RestRequest();
		request.setAction(RestAction.POST);
		request.setObjectPath("surveyanalytics.welnebex.login");
		RestResult result = request.getData();
		assertTrue(result.hasError());
		assertEquals(501, result.getStatus().getResponseCode());
		assertEquals(app.getString(R.string.error_network_notavailable), result.getStatus().getMessage());
	}
}
