// Stand-in for Firebase's instance id service: the push token is made locally (random, once per
// process) because the messaging service cannot be reached.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte gives two lowercase hex digits (%x on a byte counts it as unsigned),
                // so the token is always 48 characters; real tokens come from the messaging server
                // and have another form.
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
        }
        return new Task<>(new InstanceIdResult(token));
    }
}
