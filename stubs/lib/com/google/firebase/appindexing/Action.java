// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing), which Maven Central
// doesn't serve: the on-device index lives in Google Play services, absent here.
package com.google.firebase.appindexing;

/** What the user does with a page of the app (view, add, ...), as reported to the index. */
public final class Action {
    private final String type;
    private final String name;
    private final String url;
    private final boolean upload;

    Action(String type, String name, String url, boolean upload) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.upload = upload;
    }

    public static final class Builder {
        private final String type;
        private String name;
        private String url;
        private boolean upload = true;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(String name, String url) {
            this.name = name;
            this.url = url;
            return this;
        }

        public Builder setMetadata(Metadata.Builder metadata) {
            this.upload = metadata.upload;
            return this;
        }

        public Action build() {
            return new Action(type, name, url, upload);
        }
    }

    public static final class Metadata {
        private Metadata() {
        }

        public static final class Builder {
            boolean upload = true;

            public Builder setUpload(boolean upload) {
                this.upload = upload;
                return this;
            }
        }
    }
}
