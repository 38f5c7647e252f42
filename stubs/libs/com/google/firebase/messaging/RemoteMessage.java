// Stand-in for Firebase Cloud Messaging's message (a remote push service): the data of a push, read from a Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(@NonNull final Bundle bundle) {
        for (final String key : bundle.keySet()) {
            final Object value = bundle.get(key);
            // Reserved google. and gcm. keys are kept, unlike the library.
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "RemoteMessage{data=" + data + '}';
    }
}
