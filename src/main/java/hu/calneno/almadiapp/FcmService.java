package hu.calneno.almadiapp;

import app.util.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {
    private static final Logger.ClassLogger logger = Logger.createLogger(FcmService.class, 1096095992);

    @Override
    public void g(com.google.firebase.messaging.d_2 message) {
        // The base handler runs before the payload is read.
        super.g(message);
        Map<String, String> data = message.h();
        String title = data.get("title");
        String body = data.get("body");
    }

    @Override
    public void i(String token) {
        super.i(token);
        // Every token delivered here is passed on to PushTokenManager.
        PushTokenManager.getInstance().setToken(token);
    }
}
