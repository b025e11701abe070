// Stand-in for the AdMob ad listener: onAdFailedToLoad(code) on a failed load, and k() (shrunk
// name) once an ad has loaded. The base versions do nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void k() {
    }
}
