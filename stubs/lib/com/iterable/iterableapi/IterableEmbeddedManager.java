// Replacement for the Iterable Android SDK's IterableEmbeddedManager (com.iterable:iterableapi), which
// no registry serves. It keeps the embedded messages of each placement and the handlers waiting for
// them; messages come only from the Iterable server, which there is none of here, so a sync brings
// nothing and every placement stays without messages.
package com.iterable.iterableapi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IterableEmbeddedManager {
    private final Map<Long, List<IterableEmbeddedMessage>> messagesByPlacement = new ConcurrentHashMap<>();
    private final List<IterableEmbeddedUpdateHandler> updateHandlers = new CopyOnWriteArrayList<>();
    private final EmbeddedSessionManager sessionManager = new EmbeddedSessionManager();

    IterableEmbeddedManager() {
    }

    public void addUpdateListener(IterableEmbeddedUpdateHandler handler) {
        updateHandlers.add(handler);
    }

    /** Ends the current session as well, as no view is left to show its messages. */
    public void removeUpdateListener(IterableEmbeddedUpdateHandler handler) {
        updateHandlers.remove(handler);
        if (sessionManager.isTracking()) {
            sessionManager.endSession();
        }
    }

    /** The placement's messages, or null when none were ever synced for it. */
    public List<IterableEmbeddedMessage> getMessages(long placementId) {
        return messagesByPlacement.get(placementId);
    }

    /** No server answers, so no placement gets messages. */
    public void syncMessages(Long[] placementIds) {
    }

    public EmbeddedSessionManager getEmbeddedSessionManager() {
        return sessionManager;
    }
}
