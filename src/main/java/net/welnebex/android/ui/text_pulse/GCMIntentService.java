/*
 * Receives push messages for this device and turns their JSON payload into a status-bar
 * notification that opens either the Home screen or the Surveys screen. It also reports
 * registration and unregistration of the push token to the app's server through DeviceRegistrar.
 * The payload is read from the message extras under a key equal to the device's current
 * registration id. A static field holds the live instance, set in the constructor and cleared in
 * onDestroy, so other code can reach the running service through getService.
 */
package net.welnebex.android.ui.text_pulse;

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
    final private String TAG = "GCMIntentServicev OpinionMovil";
    /**
     * Holds the most recently constructed instance. getService returns null before the first
     * construction and after onDestroy.
     */
    private static GCMIntentService mGCMIntentService = null;
    IPushNotified mPushNotification;
  
   /**
    * Get GCMIntentService instance.
    * 
    * @return the running service, or null
    */
   public static GCMIntentService getService() {
      return mGCMIntentService;
   }

   /**
    * @param pushNotified
    *            the push notification listener to set
    */
   public void setLastActivity(IPushNotified pushNotified) {
      this.mPushNotification = pushNotified;
   }

   /**
    * Constructor
    */
   public GCMIntentService() {
      super("YOUR_GCM_SENDER_ID");
      mGCMIntentService = this;
   }

   /**
    * Overriding onDestroy for non-null mGCMIntentService.
    * 
    */
   @Override
   public void onDestroy() {
      // Cleared before the superclass teardown so getService no longer hands out a service that is
      // being destroyed.
      mGCMIntentService = null;
      super.onDestroy();
   }

   /**
    * Called back when an error has been detected by the device or server.
    */
   @Override
   protected void onError(Context context, String msg) {
      context.sendBroadcast(new Intent("com.google.ctp.UPDATE_UI"));
   }

   /**
    * Called when a cloud message has been received.
    */
   @Override
   protected void onMessage(Context ctx, Intent intent) {
      String pushRegisterId = GCMRegistrar.getRegistrationId(ctx);
      // The payload extra is keyed by this device's registration id. When no such extra exists,
      // payload is null and the message is dropped without a notification.
      String payload = intent.getExtras().getString(pushRegisterId);
      
      if(payload!=null){
          try {
              JSONObject jsonObj = new JSONObject(payload);
              int suId=0 ;
              String subject="";
              // There are three cases. With no "su" and no aps.alert, the badge string becomes the
              // text with an empty subject. With no "su" but an aps.alert, its body and
              // action-loc-key are shown. In both cases the notification opens Home. With "su"
              // present, it opens Surveys. For example, {"su":{"id":7},"aps":{"alert":{...}}}
              // yields a Surveys intent carrying 7L.
              if(jsonObj!=null && !jsonObj.has("su") )
              {
                  if(jsonObj!=null && !jsonObj.getJSONObject("aps").has("alert"))
                  {
                      // A missing "aps" or "badge" key throws JSONException, which is caught
                      // below, so no notification appears.
                      String badge=jsonObj.getJSONObject("aps").getString("badge");
                      Intent homeIntent = new Intent(ctx, Home.class);
                      homeIntent.putExtra("Call From", "Notification");
                      homeIntent.putExtra("SURVEYS_FOR_LOCATION_ALERT", false);
                      homeIntent.putExtra("Localized Surveys", false);
                      Utils.generateNotification(ctx, badge, subject,homeIntent);
                  }
                  else
                  {
                     String alertSubject = jsonObj.getJSONObject("aps").getJSONObject("alert").getString("action-loc-key");
                     String body = jsonObj.getJSONObject("aps").getJSONObject("alert").getString("body");
                     Intent homeIntent = new Intent(ctx, Home.class);
                     homeIntent.putExtra("Call From", "Notification");
                     homeIntent.putExtra("SURVEYS_FOR_LOCATION_ALERT", false);
                     homeIntent.putExtra("Localized Surveys", false);
                     Utils.generateNotification(ctx, body, alertSubject,homeIntent);
                  }
              }
              else
              {subject = jsonObj.getJSONObject("aps").getJSONObject("alert").getString("action-loc-key");
             String body = jsonObj.getJSONObject("aps").getJSONObject("alert").getString("body");
              
              // This branch is reached only when "su" exists. The survey id therefore comes from
              // su.id, and it stays 0 only if reading it fails.
              if(jsonObj.has("su"))
                  suId = jsonObj.getJSONObject("su").getInt("id");
              Survey survey = new Survey();
              survey.setSurveyID(suId);
              
                  Intent surveysIntent = new Intent(ctx, Surveys.class);
                    // The id is stored as a long extra, so the receiving screen must read it with
                    // a long getter.
                    surveysIntent.putExtra("LocationAlertReceiver_EXTRA_SURVEY_ID", (long) suId);
                    surveysIntent.putExtra("SURVEYS_FOR_LOCATION_ALERT", true);
                    surveysIntent.putExtra("Localized Surveys", false);
       Utils.generateNotification(ctx,body, subject,surveysIntent);
              }
          } catch (Exception e) {
              // Any parse failure, including a missing key in any branch, is only printed. The
              // message then produces no notification.
              e.printStackTrace();
          }
      }
   }
   /**
    * Called when the device has been registered.
    */
   @Override
   protected void onRegistered(Context context, String registrationId) {
   	// The token is sent only once. After the server has it, later registration callbacks skip the
   	// network call.
   	if (!DeviceRegistrar.isPushTokenSentToServer(this)) {
   		DeviceRegistrar.registerWithServer(this, registrationId);
   	}
       
   }

   /**
    * Called when the device has been unregistered.
    */
   @Override
   protected void onUnregistered(Context context, String registrationId) {
	   // The token sent for unregistration is the one saved under "deviceRegistrationID" in the
	   // "C2DM Storage" preferences, not the registrationId argument. It is null when nothing was
	   // saved.
	   SharedPreferences prefs = context.getSharedPreferences("C2DM Storage", Context.MODE_PRIVATE);
   	  String registrationToken = prefs.getString("deviceRegistrationID", null);
   	  DeviceRegistrar.unregisterWithServer(context, registrationToken);
   }
}
