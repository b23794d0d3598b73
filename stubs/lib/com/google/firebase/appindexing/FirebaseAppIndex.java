// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing), which Maven Central
// doesn't serve: the on-device index lives in Google Play services, absent here, so an update
// reaches no index and records nothing.
package com.google.firebase.appindexing;

import android.content.Context;

public final class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private FirebaseAppIndex() {
    }

    public static FirebaseAppIndex getInstance(Context context) {
        return INSTANCE;
    }

    /** Adds or replaces pages in the on-device index (absent here). */
    public void update(Indexable... indexables) {
    }
}
