// Replacement for Google's App Indexing API (com.google.android.gms:play-services-appindexing), which
// no registry serves any more. The index lives in Google Play services, which this machine doesn't
// have: no client can be built for the API, and starting or ending an action records nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    /** The API that a GoogleApiClient may add; building a client for it fails, as there is no service. */
    public static final Api<Api.ApiOptions.NoOptions> APP_INDEX_API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {},
            new Api.ClientKey<Api.Client>());

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
        }
    };

    private AppIndex() {
    }

    /** Reports what the user is doing in the app to the on-device index, which is absent here. */
    public interface AppIndexApi {
        void start(GoogleApiClient client, Action action);

        void end(GoogleApiClient client, Action action);
    }
}
