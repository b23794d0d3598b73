// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing), which Maven Central
// doesn't serve: the on-device index lives in Google Play services, absent here.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

/** Factories of the common actions. */
public final class Actions {
    private Actions() {
    }

    public static Action newView(String name, String url) {
        return new Action.Builder("ViewAction").setObject(name, url).build();
    }
}
