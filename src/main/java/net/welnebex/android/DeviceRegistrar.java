package net.welnebex.android;

import android.content.Context;
import android.content.SharedPreferences;

import net.welnebex.android.service.RestAction;
import net.welnebex.android.service.RestRequest;
import net.welnebex.android.service.RestResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the push registration id to the REST service and remembers it, with a "sent" flag, in the
 * preferences file the GCM services read it back from. Runs synchronously (the GCM services call
 * it from their worker thread).
 */
public class DeviceRegistrar {

    private static final String TAG = "DeviceRegistrar";
    private static final String PREFS = "C2DM Storage";
    private static final String KEY_REGISTRATION_ID = "deviceRegistrationID";
    private static final String KEY_SENT = "pushTokenSent";
    private static final String REGISTER_METHOD = "surveyanalytics.welnebex.registerDevice";
    private static final String UNREGISTER_METHOD = "surveyanalytics.welnebex.unregisterDevice";

    public static boolean isPushTokenSentToServer(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SENT, false);
    }

    /**
     * Posts the id; only when the server takes it is it stored and the sent flag set.
     */
    public static void registerWithServer(Context context, String regId) {
        RestResult result = post(REGISTER_METHOD, regId);
        if (result != null && !result.hasError()) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_REGISTRATION_ID, regId);
            editor.putBoolean(KEY_SENT, true);
            editor.commit();
        } else {
            Utils.printLog(TAG, "Device registration failed", 'e');
        }
    }

    /**
     * Posts the id to be forgotten, then forgets it here too, with the sent flag.
     */
    public static void unregisterWithServer(Context context, String regId) {
        post(UNREGISTER_METHOD, regId);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.remove(KEY_REGISTRATION_ID);
        editor.remove(KEY_SENT);
        editor.commit();
    }

    private static RestResult post(String method, String regId) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_REGISTRATION_ID, regId);
        } catch (JSONException e) {
            return null;
        }
        RestRequest request = new RestRequest();
        request.setAction(RestAction.POST);
        request.setPayload(json.toString());
        request.setObjectPath(method);
        return request.getData(null);
    }
}
