// Replacement for the Iterable Android SDK's IterableInAppHandler (com.iterable:iterableapi), which no
// registry serves: asked whether a new in-app message is shown. No message arrives here.
package com.iterable.iterableapi;

public interface IterableInAppHandler {
    InAppResponse onNewInApp(IterableInAppMessage message);

    enum InAppResponse {
        /** The SDK doesn't show the message itself. */
        SKIP
    }
}
