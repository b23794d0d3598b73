// Replacement for the Iterable Android SDK's initialization callback (com.iterable:iterableapi), which
// no registry serves: what runs once IterableApi.initialize has run.
package com.iterable.iterableapi;

public interface IterableInitializationCallback {
    void onSDKInitialized();
}
