// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging cannot start
// under Robolectric): a plain Service the manifest can declare; subclasses receive messages through
// onMessageReceived, which a test calls directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
