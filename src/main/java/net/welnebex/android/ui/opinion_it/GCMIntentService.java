/*
 * Receives Google Cloud Messaging callbacks and turns push payloads into status-bar notifications.
 * onMessage reads a JSON payload from the intent extras. Depending on whether it carries an su
 * object and an aps.alert object, it builds a notification that opens Home, or one that opens
 * Surveys with a survey id. Registration callbacks hand the token to DeviceRegistrar. The running
 * instance is kept in a static field that the constructor sets and onDestroy clears, so getService
 * returns null when no instance is alive.
 */
package net.welnebex.android.ui.opinion_it;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import net.welnebex.android.DeviceRegistrar;
import net.welnebex.android.Utils;
import net.welnebex.android.model.Survey;
import net.welnebex.android.service.IPushNotified;
import net.welnebex.android.ui.Home;
import net.welnebex.android.ui.Surveys;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Set by each constructed instance, so it holds the one created most recently.
     */
    private static GCMIntentService mGCMIntentService = null;
    private final String TAG = GCMIntentService.class.getSimpleName() + "v " + "OpinionMovil";
    IPushNotified mPushNotification;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
        mGCMIntentService = this;
    }

    public static GCMIntentService getService() {
        return mGCMIntentService;
    }

    public void setLastActivity(IPushNotified pushNotified) {
        mPushNotification = pushNotified;
    }

    @Override
    public void onDestroy() {
        mGCMIntentService = null;
        super.onDestroy();
    }

    @Override
    protected void onError(Context context, String msg) {
        // Errors are handled only by broadcasting this action, so any registered receiver can
        // refresh its screen.
        context.sendBroadcast(new Intent("com.google.ctp.UPDATE_UI"));
    }

    @Override
    protected void onMessage(Context ctx, Intent intent) {
        // The payload sits in the extra whose key is this device's current registration id; if
        // that extra is missing, payload is null and no notification is shown.
        String pushRegisterId = GCMRegistrar.getRegistrationId(ctx);
        String payload = intent.getExtras().getString(pushRegisterId);
        if (payload != null) {
            try {

                JSONObject jsonObj = new JSONObject(payload);
                int surid = 0;
                String subject = "";
                // Three cases. With no su and no aps.alert, aps.badge becomes the text. With no su
                // but with aps.alert, its body and action-loc-key are used. With su, the
                // notification opens Surveys for su.id.
                if (jsonObj != null && !jsonObj.has("su")) {
                    if (jsonObj != null && !jsonObj.getJSONObject("aps").has("alert")) {

                        // The badge value is used as the notification text, with the subject still
                        // empty.
                        String badge = jsonObj.getJSONObject("aps").getString("badge");
                        Intent notifyIntent = new Intent(ctx, Home.class);
                        notifyIntent.putExtra("Call From", "Notification");

                        notifyIntent.putExtra("SURVEYS_FOR_LOCATION_ALERT", false);
                        notifyIntent.putExtra("Localized Surveys", false);

                        Utils.generateNotification(ctx, badge, subject, notifyIntent);


                    } else {
                        // action-loc-key becomes the subject and body the text; a missing key
                        // throws JSONException, which is caught below, and no notification is
                        // shown.
                        subject = jsonObj.getJSONObject("aps").getJSONObject("alert").getString("action-loc-key");
                        String body = jsonObj.getJSONObject("aps").getJSONObject("alert").getString("body");
                        Intent notifyIntent = new Intent(ctx, Home.class);
                        notifyIntent.putExtra("Call From", "Notification");
                        notifyIntent.putExtra("SURVEYS_FOR_LOCATION_ALERT", false);
                        notifyIntent.putExtra("Localized Surveys", false);

                        Utils.generateNotification(ctx, body, subject, notifyIntent);

                    }

                } else {
                    subject = jsonObj.getJSONObject("aps").getJSONObject("alert").getString("action-loc-key");
                    String body = jsonObj.getJSONObject("aps").getJSONObject("alert").getString("body");
                    if (jsonObj.has("su")) {
                        // su.id is read as an int and widened to long for the extra; a value that
                        // is not a number throws and is caught below.
                        surid = jsonObj.getJSONObject("su").getInt("id");
                    }
                    Survey s = new Survey();
                    s.setSurveyID(surid);
                    Intent notifyIntent = new Intent(ctx, Surveys.class);
                    notifyIntent.putExtra("LocationAlertReceiver_EXTRA_SURVEY_ID", (long) surid);
                    notifyIntent.putExtra("SURVEYS_FOR_LOCATION_ALERT", true);
                    notifyIntent.putExtra("Localized Surveys", false);

                    Utils.generateNotification(ctx, body, subject, notifyIntent);

                }

            } catch (Exception e) {
                // Any parse failure in any branch ends here: the trace is printed and no
                // notification is posted.
                e.printStackTrace();
            }
        }

    }


    @Override
    protected void onRegistered(Context context, String regId) {
        // Only register the push token with the back end server if it has not already
        // been sent.
        if (!DeviceRegistrar.isPushTokenSentToServer(this))
            DeviceRegistrar.registerWithServer(this, regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        // Let the server know, using the saved device registration id
        SharedPreferences prefs;
        // Reads the id saved under deviceRegistrationID in the C2DM Storage preferences; if none
        // was saved, null is passed to unregisterWithServer, not the regId given to this callback.
        prefs = context.getSharedPreferences("C2DM Storage", Context.MODE_PRIVATE);
        String savedDeviceID = prefs.getString("deviceRegistrationID", null);
        DeviceRegistrar.unregisterWithServer(context, savedDeviceID);
    }
}
