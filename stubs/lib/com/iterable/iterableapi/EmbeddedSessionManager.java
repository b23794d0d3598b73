// Replacement for the Iterable Android SDK's EmbeddedSessionManager (com.iterable:iterableapi), which
// no registry serves. It keeps whether a viewing session of embedded messages is open; the sessions
// and impressions would be reported to the Iterable server, which there is none of here.
package com.iterable.iterableapi;

public class EmbeddedSessionManager {
    private volatile boolean tracking;

    EmbeddedSessionManager() {
    }

    public boolean isTracking() {
        return tracking;
    }

    public void startSession() {
        tracking = true;
    }

    public void endSession() {
        tracking = false;
    }

    public void startImpression(String messageId, long placementId) {
    }

    public void pauseImpression(String messageId) {
    }
}
