package com.sylaria.sdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.sylaria.sdk.models.TGeoLocation;
import com.sylaria.sdk.util.HttpRequester;
import com.sylaria.sdk.util.JsonUtils;
import com.sylaria.sdk.util.ServiceBinder;

import okhttp3.Headers;

/**
 * Polls a tracking URL while it is bound or started and hands each decoded TGeoLocation to the
 * TrackingListener on the main thread. The URL comes in the EXTRA_URL extra of the binding or
 * starting intent; the next poll is sent POLL_INTERVAL_MS after the previous answer, so requests
 * never overlap. Polling ends when the service is destroyed.
 */
public class TService extends Service implements HttpRequester.ResponseListener {

    /** Intent extra holding the full tracking URL to poll. */
    public static final String EXTRA_URL = "sylaria_tracking_url";

    /** Pause between an answer and the next poll, in milliseconds. */
    public static final long POLL_INTERVAL_MS = 5000L;

    private final ServiceBinder binder = new ServiceBinder(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };
    private HttpRequester requester;
    private TrackingListener listener;
    private String trackingUrl;
    private boolean polling;

    @Override
    public void onCreate() {
        super.onCreate();
        requester = new HttpRequester(this);
        requester.setListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        startPolling(intent.getStringExtra(EXTRA_URL));
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            startPolling(intent.getStringExtra(EXTRA_URL));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        polling = false;
        handler.removeCallbacks(pollTask);
        listener = null;
        super.onDestroy();
    }

    /**
     * Receives the decoded locations from now on; null stops delivery but not polling.
     */
    public void setTrackingListener(TrackingListener listener) {
        this.listener = listener;
    }

    /**
     * Polls the given URL from now on, at once if polling had not started. An empty URL is
     * ignored.
     */
    private void startPolling(String url) {
        if (url == null || url.isEmpty()) {
            TLog.log("TService: no tracking URL given");
            return;
        }
        trackingUrl = url;
        if (!polling) {
            polling = true;
            handler.post(pollTask);
        }
    }

    private void poll() {
        if (!polling) return;
        try {
            requester.request(trackingUrl, "", Headers.of());
        } catch (IllegalArgumentException e) {
            // A malformed URL will not get better, so polling stops until a new URL arrives.
            TLog.log("TService: bad tracking URL " + trackingUrl);
            polling = false;
        }
    }

    /**
     * An empty answer (failed request) or an undecodable one is skipped; either way the next poll
     * is scheduled.
     */
    @Override
    public void onResponse(String serverResponse) {
        if (!polling) return;
        if (!serverResponse.isEmpty()) {
            try {
                TGeoLocation location = JsonUtils.decode(serverResponse, TGeoLocation.class);
                if (location != null && listener != null) {
                    listener.onLocationUpdate(location);
                }
            } catch (JsonParseException e) {
                TLog.log("TService: unreadable tracking response");
            }
        }
        handler.postDelayed(pollTask, POLL_INTERVAL_MS);
    }

    /**
     * Gets each location the tracking URL answers with.
     */
    public interface TrackingListener {
        void onLocationUpdate(TGeoLocation location);
    }
}
