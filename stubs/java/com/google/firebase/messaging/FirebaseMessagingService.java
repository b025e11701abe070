// Stand-in for Firebase's messaging service, with its shrunk members: g(d_2) receives a push
// message, i(String) a new push token. The base versions do nothing; nothing is bound to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void g(d_2 message) {
    }

    public void i(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
