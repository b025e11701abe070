// Stand-in for Firebase's instance id result: carries the push token.
package com.google.firebase.iid;

/**
 * Has only the token, without the getId that the real InstanceIdResult interface also has.
 */
public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
