// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging needs FirebaseApp,
// a google-services configuration and Play services, none of which run here): no push service, so
// the token request fails as on a device without Google's services.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(null, new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
