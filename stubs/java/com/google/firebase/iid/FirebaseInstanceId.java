package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (a push service, not rebuilt here): the push token is made
 * on the device, once per process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
