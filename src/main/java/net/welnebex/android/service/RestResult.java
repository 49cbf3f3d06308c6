package net.welnebex.android.service;

import android.content.Context;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.Utils;
import net.welnebex.android.model.User;
import net.welnebex.android.ui.opinion_it.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Aggregation of the HttpResponse as well as the status of the call.
 * 
 */
public class RestResult {
    private JSONObject response;
    private JSONArray responseArray;
    private RequestStatus status;
    private UserRecordUpdates updates;

    public RestResult() {
        updates = new UserRecordUpdates();
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(RequestStatus status) {
        this.status = status;
    }

    /**
     * @return the status
     */
    public RequestStatus getStatus() {
        return status;
    }

    /**
     * @param response
     *            the response to set
     */
    public void setResponse(JSONObject response) {
        this.response = response;
        if (this.response != null) {
            User.parseUserUpdates(this.response, updates);
        }
    }

    /**
     * @param response
     *            the response to set
     */
    public void setArrayResponse(JSONArray response) {
        this.responseArray = response;
    }

    /**
     * @return the response
     */
    public JSONArray getArrayResponse() {
        return responseArray;
    }

    /**
     * @return the updates
     */
    public UserRecordUpdates getUserRecordUpdates() {
        return updates;
    }

    /**
     * @return the response
     */
    public JSONObject getResponse() {
        return response;
    }

    /**
     * This function checks for an error based on the status code. See hasServerOrNetError to check
     * if there has been a server or network error.
     * 
     * @return true if the call was not successful (all status code other than 200 - success)
     */
    public boolean hasError() {
        return (status == null || status.getResponseCode() != 200);
    }

    public String getErrorText() {
        String retValue = null;

        if (hasError()) {
            Context cntx = WelneBexApplication.getContext();
            String error = cntx.getString(R.string.error_performing_operation);
            int code;
            if (status == null) {
                code = 0;
            } else {
                code = status.getResponseCode();
            }
            Utils.printLog("DevLog", "Error code:" + code, 'd');
            switch (code) {
            case 501:
                error = cntx.getString(R.string.service_not_found);
                break;
            case 500:
                if (status.getMessage().contains("Invalid email address or password")) {
                    error = cntx.getString(R.string.login_fail_error_msg);
                } else if (status.getMessage().contains("Not enough points or items not in stock")) {
                    error = cntx.getString(R.string.not_enough_point);
                } else {
                    error = status.getMessage();
                }
                break;
            case 200:
                String message = status.getMessage();
                if (!Utils.stringIsNullOrEmpty(message)) {
                    error = message;
                }
                break;
            case 503:
                error = cntx.getString(R.string.app_server_unavailable);
                break;
            case 404:
                error = cntx.getString(R.string.service_not_found);
                break;
            case 408:
                error = cntx.getString(R.string.service_not_found);
                break;
            }
            retValue = error;
        }

        return retValue;

    }

    /**
     * This function checks for a server or network error, based on the status codes 404, 408,
     * 500, 501 and 503.
     * 
     * @return true if there is a server or network error
     */
    public boolean hasServerOrNetError() {
        boolean retValue = false;
        int code;
        if (status == null) {
            code = 0;
        } else {
            code = status.getResponseCode();
        }

        switch (code) {
        case 501:
        case 500:
        case 503:
        case 404:
        case 408:
            retValue = true;
            break;
        default:
            break;
        }
        return retValue;
    }
}
