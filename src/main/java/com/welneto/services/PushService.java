/*
 * Handles each Firebase push by turning its data map into a JSON tree and reading it as a
 * PushMessage, then parsing the "trip" entry, itself a JSON string, as a Trip.
 * MApplication.isConfirmationActive tells whether the confirmation screen is waiting. Any failure
 * in parsing or dispatch is printed and the push is dropped.
 */
package com.welneto.services;

import android.content.Intent;

import com.daddyservice.hellopickup.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.welneto.MApplication;
import com.welneto.activities.ActNavigation;
import com.welneto.models.PushMessage;
import com.welneto.models.Trip;
import com.welneto.utils.AppUtils;

import java.util.Map;

/**
 * Reads each push as a PushMessage. A "trip_accepted" one, while ConfirmationFragment waits for a
 * driver, goes to it as the "trip_accepted_action" broadcast with the trip from the "trip" data
 * (JSON); any other is shown as a notification that opens the trip, or the notifications list when it
 * names none.
 */
public class PushService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            Gson gson = AppUtils.createGson();
            PushMessage message = gson.fromJson(gson.toJsonTree(data), PushMessage.class);
            // Gson returns null for a missing entry, so a push without "trip" goes to the
            // notification branch.
            Trip trip = gson.fromJson(data.get("trip"), Trip.class);
            boolean waiting = ((MApplication) getApplication()).isConfirmationActive();
            if (trip != null && waiting && "trip_accepted".equalsIgnoreCase(message.getType())) {
                // setPackage keeps the broadcast within this app.
                Intent intent = new Intent("trip_accepted_action").setPackage(getPackageName());
                sendBroadcast(intent.putExtra("trip", trip));
            } else {
                // A "trip_accepted" push that arrives while nothing waits still becomes a
                // notification that opens the trip.
                Intent open = trip != null ? AppUtils.tripDetailIntent(this, trip)
                        : new Intent(this, ActNavigation.class).putExtra("type", ActNavigation.TYPE_NOTIFICATIONS)
                        .putExtra("title", R.string.txt_notifications);
                AppUtils.showNotification(this, open, message.getTitle(), message.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
