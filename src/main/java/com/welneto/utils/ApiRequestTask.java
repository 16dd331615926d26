/*
 * Sends one JSON request to the customers API off the main thread and hands the parsed reply back
 * on the main thread. A caller creates the task, optionally sets a listener and the progress flag,
 * then calls exactly one send method, which stores the body and starts the task. The stored auth
 * token goes into the request, and the trimmed response text comes back as a string. On the main
 * thread that string is parsed into an ApiResult; a 401 error code logs the user out instead of
 * reaching the listener.
 */
package com.welneto.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.daddyservice.hellopickup.R;
import com.google.gson.JsonParseException;
import com.welneto.models.ApiResult;
import com.welneto.views.ProgressDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class ApiRequestTask extends AsyncTask<String, Integer, String> {

    /**
     * Used to show the progress dialog, read string resources, and log the user out, which only
     * happens when it is an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context context;

    /**
     * Read on the background thread for each request to fill the Authorization header.
     */
    private AppPreferences prefs;
    /**
     * Filled by the send methods just before execute, so doInBackground always sees the body of
     * the current call.
     */
    private RequestBody body;
    private ResponseListener listener;
    private ProgressDialog progressDialog;
    /**
     * Picks the builder call in doInBackground; the constructor sets it to POST and nothing here
     * changes it.
     */
    private HttpMethod method;
    /**
     * Read in onPreExecute, which runs inside execute, so it must be set before calling a send
     * method.
     */
    private boolean showProgress = true;

    public ApiRequestTask(Context context) {
        this.context = context;
        prefs = new AppPreferences(context);
        method = HttpMethod.POST;
    }

    private RequestBody createJsonBody(String data) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
    }

    @Override
    protected String doInBackground(String... urls) {
        // Stays empty when the call throws or has no body, and onPostExecute turns an empty string
        // into the no-response message.
        String response = "";
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            // Only the first URL is used; the send methods always pass exactly one.
            builder.url(urls[0]);
            DebugLog.log("URL::" + urls[0]);
            builder.header("Content-Type", "application/x-www-form-urlencoded");
            builder.header("Authorization", "Bearer " + prefs.getAuthToken());
            DebugLog.log("Token::Bearer " + prefs.getAuthToken());
            if (method == HttpMethod.POST) {
                builder.post(body);
            } else if (method == HttpMethod.PATCH) {
                builder.patch(body);
            } else if (method == HttpMethod.DELETE) {
                builder.delete();
            } else {
                builder.get();
            }

            // OkHttp's execute blocks this background thread and returns for any HTTP status, so
            // error replies still come back as text.
            Response httpResponse = client.newCall(builder.build()).execute();
            ResponseBody responseBody = httpResponse.body();
            response = responseBody != null ? AppUtils.trimOrEmpty(responseBody.string()) : response;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            DebugLog.log("ON result::" + result);
            // Dismissing first means the dialog is gone before the listener or the logout runs.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (listener != null) {
                ApiResult resObj;
                if (result.isEmpty()) {
                    resObj = new ApiResult();
                    resObj.setMessage(context.getString(R.string.txt_server_no_response));
                } else {
                    // A body that is not JSON, such as a gateway's error page, is reported as no
                    // response.
                    try {
                        resObj = AppUtils.createGson().fromJson(result, ApiResult.class);
                    } catch (JsonParseException e) {
                        resObj = new ApiResult();
                        resObj.setMessage(context.getString(R.string.txt_server_no_response));
                    }
                }
                // A 401 error code never reaches the listener: with an Activity context it shows
                // the session-expired toast and logs out, and with any other context nothing
                // happens at all.
                if (401 == resObj.getErrorCode()) {
                    if (context instanceof Activity) {
                        ToastUtils.showToast(context, R.string.txt_session_exp);
                        AppUtils.logoutUser((Activity) context);
                    }
                } else {
                    // The listener gets both the raw text and the parsed object, including the
                    // no-response object built above.
                    listener.onResult(result, resObj);
                }
            }
        } catch (Exception e) {
            // Any exception here, including one thrown inside the listener, is printed and
            // swallowed.
            e.printStackTrace();
        }
    }

    /**
     * The server base: the system property "api.base.url" when set (e.g. a local server for runs
     * and tests), otherwise the fixed customers base.
     */
    private static String baseUrl() {
        return System.getProperty("api.base.url", "https://api.service.example/api/v1/customers/");
    }

    /**
     * An AsyncTask runs only once, so each instance takes one send call; a second call on the same
     * task throws IllegalStateException.
     */
    public void send(String urlStr, String json) {
        this.body = createJsonBody(json);
        // urlStr is appended as a path under the customers base.
        execute(baseUrl() + urlStr);

    }

    public void sendJson(String urlStr, JSONObject json) {
        this.body = createJsonBody(json.toString());
        execute(baseUrl() + urlStr);
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Sends an empty JSON object, "{}", as the body.
     */
    public void sendEmpty(String urlStr) {
        body = createJsonBody(new JSONObject().toString());
        execute(baseUrl() + urlStr);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is only created for a live Activity, so its window is not shown on a
        // finishing screen.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
        }
    }

    public interface ResponseListener {
        void onResult(String response, ApiResult resObj);
    }

    private enum HttpMethod {
        POST, PATCH, DELETE
    }
}
