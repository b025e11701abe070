/*
 * Keeps one process-wide push token. init starts Firebase and stores the token that arrives
 * asynchronously. updatePushToken sends the stored token through UpdatePushTokenHandler, and it
 * does not send again until setToken receives a different token or the send reports an error.
 */
package hu.calneno.almadiapp;

import android.content.Context;

import app.util.Logger;
import app.util.StringUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import hu.calneno.almadiapp.net.UpdatePushTokenHandler;

public final class PushTokenManager {

    private static final Logger.ClassLogger LOG = Logger.createLogger(PushTokenManager.class, 227270182);

    private static final PushTokenManager INSTANCE = new PushTokenManager();

    private String token;
    /**
     * Becomes true when a send starts and goes back to false only on error or a token change, so a
     * successful send keeps it true and later calls do nothing.
     */
    private boolean updating = false;

    private PushTokenManager() {}

    public static PushTokenManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    protected void init(Context ctx) {
        FirebaseApp.initializeApp(ctx);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override public void onSuccess(InstanceIdResult result) {
                String pushToken = result.getToken();
                // Only stores the token; the send happens later, when updatePushToken is called
                // after this callback has run.
                setToken(pushToken);
            }
        });
    }

    protected void setToken(String token) {
        // A changed token has to be sent again
        if (!StringUtils.equalsNullSafe(this.token, token)) {
            updating = false;
        }
        this.token = token;
    }

    protected void updatePushToken() {
        if (updating) return;
        // A null or empty token returns before updating is set, so a later call can still send
        // once a token arrives.
        if (StringUtils.isEmpty(token)) return;

        updating = true;
        UpdatePushTokenHandler handler = new UpdatePushTokenHandler(new UpdatePushTokenHandler.UpdatePushTokenListener() {
            @Override public void onPushTokenUpdated() {}

            @Override public void onError(String errorCode, String errorMessage) {
                Logger.warn(LOG, "UpdatePushTokenHandler.onFailed: " + errorCode + ", " + errorMessage);
                updating = false;
            }
        });
        handler.updatePushToken(token);
    }

}
