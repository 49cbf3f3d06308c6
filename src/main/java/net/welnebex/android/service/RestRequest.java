/*
 * Builds and runs REST calls over Apache HttpClient, and turns the replies into RestResult objects
 * or raw HttpResponse objects. A caller sets up an instance through its setters (action, object
 * path, base URL, payload string or file, timeouts, array flag), then calls getData or getHttpData
 * with path segments. Both paths build the URL with formatRequest and create the method object
 * with initRequestBase, which attaches the Accept header and the body. The request then runs on a
 * fresh client that is shut down afterwards. getData folds failures into a status code on the
 * result, while getHttpData hands the buffered response and any exception to the caller.
 */
package net.welnebex.android.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import net.welnebex.ResourceFinder;
import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.Utils;
import net.welnebex.android.ui.opinion_it.R;

import nl.siegmann.epublib.util.IOUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the settings of one request, and nothing is reset between calls, so an instance reused for
 * several calls keeps its payload, path and flags.
 */
public class RestRequest {
    private static final String APPLICATION_JSON = "application/json";
    private static final String ENCODING = "UTF-8";
    private static final String ACCEPT = "Accept";
    private static final String RESPONSE_LABEL = "response";
    private static final String STATUS_LABEL = "status";
    /**
     * Connection timeout in milliseconds, passed to HttpConnectionParams.setConnectionTimeout;
     * 10000 is ten seconds.
     */
    public static final int REST_REQUEST_CONNECTION_TIMEOUT_DEFAULT = 10000;
    /**
     * Socket read timeout in milliseconds; 90000 is ninety seconds, so a slow reply can hold the
     * calling thread that long.
     */
    public static final int REST_REQUEST_SOCKET_TIMEOUT_DEFAULT = 90000;
    public static final int REST_REQUEST_VERSION_DEFAULT = 1;

    /**
     * Picks the HTTP method in initRequestBase, and must be set before any request because the
     * switch there dereferences it.
     */
    private RestAction action;
    /**
     * Appended directly after baseUrl with no separator, so any slash between them must come from
     * the base URL.
     */
    private String objectPath;
    /**
     * Default API root; getData, getHttpData and formatRequest test the base URL against this same
     * address with contains, so pointing at another host turns off envelope parsing and the
     * apiKey/uuid query.
     */
    private String baseUrl = "http://api.rest-service.example/a/api/";
    /**
     * JSON string body; when non-null it is used instead of payLoadFilePath for methods that carry
     * a body.
     */
    private String payload;
    /**
     * File whose contents are sent as the body, used only when no string payload is attached and
     * the file exists.
     */
    private File payLoadFilePath;
    /**
     * When true the reply is parsed as a JSONArray, and the status/response envelope handling is
     * skipped.
     */
    private boolean responseIsArray = false;
    protected int connectionTimeout = REST_REQUEST_CONNECTION_TIMEOUT_DEFAULT;
    protected int socketTimeout = REST_REQUEST_SOCKET_TIMEOUT_DEFAULT;
    private String TAG = "RestRequest";

    public RestAction getAction() {
        return action;
    }

    public void setAction(RestAction action) {
        this.action = action;
    }

    /**
     * @return the objectPath
     */
    public String getObjectPath() {
        return objectPath;
    }

    /**
     * @param objectPath
     *            the objectPath to set
     */
    public void setObjectPath(String objectPath) {
        this.objectPath = objectPath;
    }

    /**
     * @return the baseUrl
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @param baseUrl
     *            the baseUrl to set
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * @return the responseIsArray
     */
    public boolean getResponseIsArray() {
        return responseIsArray;
    }

    /**
     * @param responseIsArray
     *            the responseIsArray to set
     */
    public void setResponseIsArray(boolean responseIsArray) {
        this.responseIsArray = responseIsArray;
    }

    /**
     * @return the payload
     */
    public String getPayload() {
        return payload;
    }

    /**
     * @param payload
     *            the payload to set
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * @param payLoadFilePath
     *            the file path to set
     */
    public void setPayLoadFilePath(File payLoadFilePath) {
        this.payLoadFilePath = payLoadFilePath;
    }

    /**
     * @return the file path
     */
    public File getPayLoadFilePath() {
        return payLoadFilePath;
    }

    /**
     * @return the connectionTimeout
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * @param connectionTimeout
     *            the connectionTimeout to set
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * @return the socketTimeout
     */
    public int getSocketTimeout() {
        return socketTimeout;
    }

    /**
     * @param socketTimeout
     *            the socketTimeout to set
     */
    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /** SYNCHRONOUS REQUESTS **/
    public RestResult getData(final String... params) {
        // True when the base URL contains the default API address, e.g. the untouched default; any
        // other host yields false, and the HTTP status line becomes the result status.
        boolean welnebex = getBaseUrl().contains("http://api.rest-service.example/a/api/");
        return getDataInternal(welnebex, params);
    }

    /**
     * Unlike getData, network availability is not checked first, and exceptions from building or
     * executing the request reach the caller.
     */
    public HttpResponse getHttpData(final String... params) throws Exception {
        boolean welnebex = getBaseUrl().contains("http://api.rest-service.example/a/api/");
        return getHttpDataInternal(welnebex, params);
    }

    /**
     * This function will do the REST request and return the RestResult.
     * 
     * @param welnebex
     *            set to true for requests to the default api
     * @return RestResult containing the response as well as the status of the request
     * 
     */
    private RestResult getDataInternal(boolean welnebex, String... params) {
        RestResult retValue = null;

        try {
            // A missing network returns before any client is built, giving code 501 and no
            // response, which RestResult.getErrorText maps to its service-not-found text.
            if (!Utils.isNetworkAvailable()) {
                RequestStatus status = new RequestStatus(501,
                        getObjectPath(), WelneBexApplication.getContext().getString(
                                R.string.error_network_notavailable));
                retValue = new RestResult();
                retValue.setStatus(status);
                return retValue;
            } else {
                retValue = doRequest(welnebex, params);
            }

        } catch (Exception e) {
            // Reached by exceptions raised while building the request, outside doRequest's own
            // try, such as a missing action; the code is 501 and the message carries the exception
            // text.
            RequestStatus status = new RequestStatus(501,
                    getObjectPath(), "Error: " + e.getMessage());

            retValue = new RestResult();
            retValue.setResponse(null);
            retValue.setStatus(status);
        }
        Utils.printLog(TAG, "getData successful from rest call", 'd');
        return retValue;
    }

    /**
     * 
     * This function will do the REST request and return the HttpResponse.
     * 
     * @param welnebex
     *            set to true for requests to the default api
     * @return the raw HttpResponse
     * @throws Exception
     */
    private HttpResponse getHttpDataInternal(boolean welnebex, String... params)
            throws Exception {
        return doHttpRequest(welnebex, params);
    }

    /**
     * Runs one request on its own client and fills a RestResult; failures during execution become
     * status codes instead of exceptions.
     */
    private RestResult doRequest(boolean welnebex, String... params) {
        RestResult result = new RestResult();
        // The timeouts go into the client parameters, so each call uses the values set on this
        // instance at the moment of the call.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(httpParameters, getSocketTimeout());
        HttpClient client = new DefaultHttpClient(httpParameters);
        String req = formatRequest(params);
        Utils.printLog(TAG, "forming request: " + req, 'i');
        HttpRequestBase http = initRequestBase(req);
        // Stays "?" if the package lookup fails, so the User-Agent header is still sent.
        String appVersion = "?";
        try {
            String packageName = WelneBexApplication.getContext().getPackageName();
            PackageInfo packageInfo = WelneBexApplication.getContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The header is "Welnebex Version:" plus the app's versionName, followed by two spaces and
        // the system http.agent when that property is non-empty.
        if (!Utils.stringIsNullOrEmpty(System.getProperty("http.agent"))) {
            http.addHeader("User-Agent", "Welnebex Version:" + appVersion + "  "
                    + System.getProperty("http.agent"));
        } else {
            http.addHeader("User-Agent", "Welnebex Version:" + appVersion);
        }

        try {
            Utils.printLog(TAG, "executing request: " + req, 'i');
            HttpResponse response = client.execute(http);
            Utils.printLog(TAG, "status: " + response.getStatusLine().toString(), 'd');
            // Built from the HTTP status line first; for a 200, processResponse replaces it.
            RequestStatus status = new RequestStatus(response.getStatusLine().getStatusCode(),
                    getObjectPath(), response.getStatusLine().getReasonPhrase());
            // Any code other than 200, including other 2xx codes, is stored as-is without reading
            // the body; a 404, for example, makes RestResult report a server or network error.
            if (status.getResponseCode() != 200) {
                result.setStatus(status);
            } else {
                // If parsing fails inside processResponse the status stays unset, which
                // RestResult.hasError treats as an error with code 0.
                processResponse(response, welnebex, result);
            }

        } catch (Exception e) {
            // Connection failures, timeouts and other execution errors all become 500 with a
            // localized message, so the exception text only reaches the log.
            RequestStatus status = new RequestStatus(
                    500,
                    getObjectPath(),
                    WelneBexApplication.getContext().getString(
                            R.string.error_unable_to_connect_to_server));
            result.setStatus(status);
            Utils.printLog(TAG, "trapped generic exception: " + e.getMessage(), 'i');
        } finally {
            // Releases the client's connections; the body has already been consumed, because
            // processResponse runs inside the try.
            client.getConnectionManager().shutdown();
        }

        return result;
    }

    private RestResult doHttpsRequest(boolean welnebex, String... params) {
        String httpsURL = "https://accounts.google.com/ServiceLogin?service=mail&passive=true&rm=false&continue=https%3A%2F%2Fmail.google.com%2Fmail%2F&bsv=llya694le36z&ss=1&scc=1&ltmpl=default&ltmplcache=2&from=login";
        URL myurl;
        OutputStream os = null;
        BufferedReader in = null;
        HttpsURLConnection con = null;
        boolean inOpened = false;
        RestResult result = new RestResult();
        try {
            myurl = new URL(httpsURL);
            con = (HttpsURLConnection) myurl.openConnection();
            con.setConnectTimeout(getConnectionTimeout());
            HttpsURLConnection.setFollowRedirects(true);
            String appVersion = "?";
            try {
                String packageName = WelneBexApplication.getContext().getPackageName();
                PackageInfo packageInfo = WelneBexApplication.getContext().getPackageManager()
                        .getPackageInfo(packageName, 0);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            con.setRequestProperty(ACCEPT, APPLICATION_JSON);
            con.setRequestProperty("WelneBex-Client-Version", appVersion);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            String payLoad = getPayload();

            if (payLoad != null) {
                byte[] byteArray = payLoad.getBytes(ENCODING);
                con.setRequestProperty("Content-Length", String.valueOf(byteArray.length));
                os = con.getOutputStream();
                os.write(byteArray);
            } else {
                con.setRequestProperty("Content-Length",
                        String.valueOf(getPayLoadFilePath().length()));
                os = con.getOutputStream();
                try (FileInputStream payLoadStrm = new FileInputStream(getPayLoadFilePath())) {
                    IOUtil.copy(payLoadStrm, os);
                }
            }

            // Make the request
            con.connect();

            if (con.getResponseCode() == 200) {
                ByteArrayOutputStream responseMsg = new ByteArrayOutputStream();
                InputStream dis = con.getInputStream();
                int ch;
                while (true) {
                    ch = dis.read();
                    if (ch == -1) {
                        break;
                    }
                    responseMsg.write(ch);
                }
                int responseCode = con.getResponseCode();
                String responseStatus = con.getResponseMessage();
                String responseString = responseMsg.toString(ENCODING);

                processResponseString(welnebex, result, responseCode, responseStatus,
                        responseString);
            } else {
                int responseCode = con.getResponseCode();
                String responseStatus = con.getResponseMessage();
                RequestStatus status = new RequestStatus(responseCode, getObjectPath(),
                        responseStatus);

                result.setStatus(status);
            }

        } catch (Exception e) {
            RequestStatus status = new RequestStatus(
                    500,
                    getObjectPath(),
                    WelneBexApplication.getContext().getString(
                            R.string.error_unable_to_connect_to_server));
            result.setStatus(status);
            Utils.printLog(TAG, "trapped generic exception: " + e.getMessage(), 'i');
        } finally {
            try {
                if (os != null)
                    os.close();
                if (inOpened)
                    in.close();
                if (con != null)
                    con.disconnect();
            } catch (Exception e) {
            }
        }

        return result;
    }

    private HttpResponse doHttpRequest(boolean welnebex, String... params) throws Exception {
        // Returns the raw response whatever its status, and lets exceptions from execute reach the
        // caller after the client is shut down.
        HttpResponse response = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(httpParameters, getSocketTimeout());
        HttpClient client = new DefaultHttpClient(httpParameters);
        String req = formatRequest(params);
        Utils.printLog(TAG, "forming request: " + req, 'i');
        HttpRequestBase http = initRequestBase(req);

        Utils.printLog(TAG, "executing request: " + req, 'i');
        try {
            response = client.execute(http);
            Utils.printLog(TAG, "status: " + response.getStatusLine().toString(), 'd');
            // the body is read before the shutdown below closes the connection
            if (response.getEntity() != null) {
                // Wrapping loads the whole body into memory, so large replies are held in full.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
        } finally {
            // Runs on success and on failure, so each call's client is released even when execute
            // throws.
            client.getConnectionManager().shutdown();
        }
        Utils.printLog(TAG, "Background task finished", 'd');

        return response;
    }

    /**
     * Maps the action to the matching HttpClient method object for the URL, then attaches the
     * Accept header and any body.
     */
    private HttpRequestBase initRequestBase(String req) {
        HttpRequestBase retValue = null;
        // Covers GET, POST, DELETE and PUT, and throws NullPointerException when no action was
        // set.
        switch (getAction()) {
        case GET:
            retValue = new HttpGet(req);
            break;
        case POST:
            retValue = new HttpPost(req);
            break;
        case DELETE:
            retValue = new HttpDelete(req);
            break;
        case PUT:
            retValue = new HttpPut(req);
            break;
        }

        // set request headers & payload
        setHeaders(retValue);
        setPayload(retValue);
        return retValue;
    }

    private void setHeaders(HttpRequestBase http) {
        // setHeader replaces any earlier Accept value, so every request asks for JSON.
        http.setHeader(ACCEPT, APPLICATION_JSON);
    }

    private void setPayload(HttpRequestBase http) {
        String payLoad = getPayload();
        // A string body is attached only to request classes extending
        // HttpEntityEnclosingRequestBase, such as POST and PUT; a GET or DELETE skips this branch.
        if (payLoad != null && http instanceof HttpEntityEnclosingRequestBase) {
            Utils.printLog(TAG, "payload: " + payLoad, 'i');
            try {
                // send the payload as UTF-8 encoded JSON
                StringEntity entity = new StringEntity(payLoad, ENCODING);
                entity.setContentType(APPLICATION_JSON);
                entity.setContentEncoding(ENCODING);
                ((HttpEntityEnclosingRequestBase) http).setEntity(entity);
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                // If UTF-8 is rejected, the request goes out with no body instead of failing.
                Utils.printLog(TAG, "Unsupported Encoding, using default:  " + e.getMessage(), 'e');
            }
        } else if (getPayLoadFilePath() != null && getPayLoadFilePath().exists()) {
            // The file is streamed as the body with a JSON content type; the content-encoding
            // header names UTF-8, but the bytes are sent unchanged.
            FileEntity entity = new FileEntity(getPayLoadFilePath(), APPLICATION_JSON);
            entity.setContentEncoding(ENCODING);
            ((HttpEntityEnclosingRequestBase) http).setEntity(entity);
        }
    }

    /**
     * Reads the stream to its end one byte at a time into memory, and the caller still owns and
     * must close the stream.
     */
    public static String readInputStreamAsString(InputStream in) throws IOException {

        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int result = bis.read();
        while (result != -1) {
            byte b = (byte) result;
            buf.write(b);
            result = bis.read();
        }
        // ByteArrayOutputStream.toString uses the platform default charset, so non-ASCII text
        // decodes correctly only when that default matches the body's encoding.
        return buf.toString();
    }

    /**
     * Reads the body of a 200 reply and passes it to processResponseString; parse, read and Error
     * failures are logged and swallowed, leaving the result without a status.
     */
    private void processResponse(HttpResponse response, boolean welnebex, RestResult result) {

        HttpEntity entity = response.getEntity();
        String responseString;

        int responseCode = response.getStatusLine().getStatusCode();
        String responseStatus = response.getStatusLine().getReasonPhrase();
        // A reply without an entity leaves the result empty, and hasError then reports an error
        // because the status is null.
        if (entity != null) {
            try {
                // EntityUtils.toString consumes the entity, so the body can be read only once.
                responseString = EntityUtils.toString(entity);
                Utils.printLog(TAG, "Results: " + responseString, 'i');

                processResponseString(welnebex, result, responseCode, responseStatus,
                        responseString);
            } catch (JSONException e) {
                Utils.printLog(TAG, e.toString(), 'd');
            } catch (IOException ie) {
                Utils.printLog(TAG, ie.toString(), 'd');
            } catch (Error e) {
                Utils.printLog(TAG, e.toString(), 'd');
            }
        } else {
            Utils.printLog("SURVEY", "Response entity = null", 'i');
        }
    }

    /**
     * Decides how the text becomes a result. Default-API replies must be an object with "status"
     * and "response" members. Other object replies are kept whole with the HTTP status, and array
     * replies also get the HTTP status.
     */
    private void processResponseString(boolean welnebex, RestResult result, int responseCode,
            String responseStatus, String responseString) throws JSONException {
        if (!getResponseIsArray()) {
            // Throws JSONException when the text is not a JSON object, for example an HTML error
            // page, and processResponse logs it.
            JSONObject response = new JSONObject(responseString);
            if (welnebex) {
                // getJSONObject throws JSONException when "status" is absent or not an object,
                // which ends the parse before any response is stored.
                JSONObject statusobj = response.getJSONObject(STATUS_LABEL);

                if (statusobj == null) {
                    result.setStatus(null);
                } else {
                    // The status comes from the body, so a reply with HTTP 200 can still carry an
                    // error code that hasError and getErrorText act on.
                    RequestStatus stat = RequestStatus.createFromJSON(statusobj);
                    Utils.printLog("License", stat.getMethod(), 'd');
                    result.setStatus(stat);
                }
                // Only the inner object is kept, e.g. {"status":{...},"response":{"id":1}} stores
                // {"id":1}.
                response = response.getJSONObject(RESPONSE_LABEL);

            } else {
                result.setStatus(new RequestStatus(responseCode, getObjectPath(), responseStatus));
            }
            // setResponse also runs User.parseUserUpdates on the stored object, which fills the
            // result's UserRecordUpdates.
            result.setResponse(response);
        } else {
            // Array replies go to setArrayResponse, so no user updates are parsed and getResponse
            // stays null.
            JSONArray response = new JSONArray(responseString);
            result.setArrayResponse(response);
            result.setStatus(new RequestStatus(responseCode, getObjectPath(), responseStatus));
        }
    }

    /**
     * This function will format the request to REST api.
     * 
     * The url format will be:
     * 
     * baseUrl + objectPath + "/" + params[0] + "/" + params[1]
     * 
     * @return will return the URL as a string
     */
    private String formatRequest(String... params) {
        // building url
        // base url/objectpath/{param1}/{param2}
        StringBuffer buf = new StringBuffer();
        // Example: with the default base URL, object path "users" and params "42" and "x", the
        // result is the default address followed by "users/42/x?apiKey=" plus the key and "&uuid="
        // plus the uuid.
        buf.append(getBaseUrl());
        buf.append(getObjectPath());

        // loop through parametric values
        if (params != null) {
            // Each parameter is appended as given after a slash, with no URL encoding, so values
            // with spaces or reserved characters must be encoded by the caller.
            for (int i = 0; i < params.length; i++) {
                buf.append("/");
                buf.append(params[i]);
            }
        }
        // Uses the same contains test as getData, so the query string is added exactly when the
        // reply will be read as the default API's envelope.
        if (getBaseUrl().contains("http://api.rest-service.example/a/api/")) {
            // default api requests carry the api key and the user's uuid
            buf.append("?apiKey=");
            Context cntx = WelneBexApplication.getContext();
            // The key is looked up by its resource name "api_key" through ResourceFinder, not by a
            // compiled resource id.
            String apiKey = cntx.getString(ResourceFinder.getResourceId(cntx, R.string.class,
                    "api_key"));
            buf.append(apiKey);
            buf.append("&uuid=");
            buf.append(WelneBexApplication.UM.getUuid());
        }
        return buf.toString();
    }

}
