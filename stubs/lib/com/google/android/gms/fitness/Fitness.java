// Stand-in for Google Fit's entry point (com.google.android.gms.fitness), which no registry serves.
// There is no Fit service on this machine: the history client keeps what is recorded into it (see HistoryClient).
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;

public final class Fitness {
    /** The history API that a GoogleApiClient may add; no client can be built for it here. */
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = new Api<>("Fitness.HISTORY_API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {},
            new Api.ClientKey<Api.Client>());

    private Fitness() {}

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(context, account);
    }
}
