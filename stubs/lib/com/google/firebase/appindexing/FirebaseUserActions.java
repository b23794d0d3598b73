// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing), which Maven Central
// doesn't serve: the on-device index lives in Google Play services, absent here, so a started action
// reaches no index and records nothing.
package com.google.firebase.appindexing;

import android.content.Context;

public final class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private FirebaseUserActions() {
    }

    public static FirebaseUserActions getInstance(Context context) {
        return INSTANCE;
    }

    /** Reports that the user started an action (absent index here). */
    public void start(Action action) {
    }
}
