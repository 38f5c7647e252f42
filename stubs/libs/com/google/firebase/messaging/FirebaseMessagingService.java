// Stand-in for Firebase Cloud Messaging's service (a remote push service): each intent that starts it is handed on as a RemoteMessage of its extras.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    public void onMessageReceived(@NonNull final RemoteMessage message) {
    }

    /**
     * This stub never calls it; the library does on token refresh.
     */
    public void onNewToken(@NonNull final String token) {
    }
}
