// Replacement for the Iterable Android SDK's IterableAuthHandler (com.iterable:iterableapi), which no
// registry serves: supplies the JWTs that authorize requests to the Iterable server. There is no
// server here, so no request asks for one.
package com.iterable.iterableapi;

public interface IterableAuthHandler {
    String onAuthTokenRequested();

    void onTokenRegistrationSuccessful(String authToken);

    void onAuthFailure(AuthFailure authFailure);
}
