// Stand-in for Firebase's app object: initializing keeps one default app for the process; nothing
// here talks to Firebase.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            // No Firebase options are read from resources here; the real call returns null when
            // those options are missing.
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
