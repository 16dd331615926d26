package com.sylaria.sdk.util;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs HTTP GETs on OkHttp's own threads and answers on the main thread. A failed
 * request, or one with a non-2xx status, answers with an empty string.
 */
public class HttpRequester {

    private static OkHttpClient client;

    private final Handler mainHandler;
    private ResponseListener listener;

    public HttpRequester(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a GET to url followed directly by parameters (e.g. "...?latlng=" + "12.5,80.25&key=k"),
     * with the given headers. An invalid URL throws IllegalArgumentException here.
     */
    public void request(String url, String parameters, Headers headers) {
        Request request = new Request.Builder()
                .url(url + JsonUtils.normalize(parameters))
                .headers(headers)
                .get()
                .build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = "";
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful() && responseBody != null) {
                        body = responseBody.string();
                    }
                } catch (IOException e) {
                    body = "";
                }
                deliver(body);
            }
        });
    }

    private void deliver(final String serverResponse) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResponse(serverResponse);
                }
            }
        });
    }

    public interface ResponseListener {
        /**
         * Called on the main thread with the response body, or "" when the request failed.
         */
        void onResponse(String serverResponse);
    }
}
