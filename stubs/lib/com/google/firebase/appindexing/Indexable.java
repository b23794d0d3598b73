// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing), which Maven Central
// doesn't serve: the on-device index lives in Google Play services, absent here.
package com.google.firebase.appindexing;

/** A page of the app that can be put into the on-device index. */
public interface Indexable {
    final class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(String url) {
            return this;
        }

        public Indexable build() {
            return new Indexable() {
            };
        }
    }
}
