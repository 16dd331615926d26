// Stand-in for Firebase's RemoteMessage (firebase-messaging): not the real library. A push
// message kept as a Bundle, as the real one is: the data payload is every String entry whose key
// is not reserved ("from", "message_type", "collapse_key", "google.*", "gcm.*").
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Only getData and getTo are offered here, and the class is not Parcelable; Firebase's
 * RemoteMessage is a Parcelable that also offers getFrom, getMessageId, getNotification and more.
 */
public final class RemoteMessage {

    private static final String KEY_TO = "google.to";

    private final Bundle bundle;

    /** A message whose fields are the bundle's entries (the extras of the platform's intent). */
    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    /** The data payload; empty when there is none. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !isReserved(key)) {
                data.put(key, (String) value);
            }
        }
        return Collections.unmodifiableMap(data);
    }

    /** The recipient the message was built for, null for a received message. */
    public String getTo() {
        return bundle.getString(KEY_TO);
    }

    private static boolean isReserved(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                || key.equals("message_type") || key.equals("collapse_key");
    }

    /**
     * This Builder keeps only the recipient and the data, while Firebase's Builder also sets a
     * message id, TTL and collapse key.
     */
    public static class Builder {

        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new HashMap<>();

        /** @throws IllegalArgumentException if the recipient is empty */
        public Builder(String to) {
            if (to == null || to.isEmpty()) {
                throw new IllegalArgumentException("Invalid to: " + to);
            }
            bundle.putString(KEY_TO, to);
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        /** Replaces the data added so far. */
        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            Bundle message = new Bundle(bundle);
            for (Map.Entry<String, String> entry : data.entrySet()) {
                message.putString(entry.getKey(), entry.getValue());
            }
            return new RemoteMessage(message);
        }
    }
}
