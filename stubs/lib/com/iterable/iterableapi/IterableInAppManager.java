// Replacement for the Iterable Android SDK's IterableInAppManager (com.iterable:iterableapi), which no
// registry serves. It keeps the in-app messages and tells its listeners when they change; with no
// Iterable server here, messages come only from pushes (IterableFirebaseMessagingService). Showing
// a message marks it read (and drops it when consumed); no message view is drawn.
package com.iterable.iterableapi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IterableInAppManager {
    private final List<IterableInAppMessage> messages = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean autoDisplayPaused;

    IterableInAppManager() {
    }

    public List<IterableInAppMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    /** Keeps a message that arrived, replacing one with the same id. */
    void addMessage(IterableInAppMessage message) {
        for (IterableInAppMessage old : messages) {
            if (old.getMessageId().equals(message.getMessageId())) {
                messages.remove(old);
            }
        }
        messages.add(message);
        for (Listener listener : listeners) {
            listener.onInboxUpdated();
        }
    }

    /** Sets the read flag on an inbox message and tells the listeners. */
    public void setRead(IterableInAppMessage message, boolean read) {
        message.setRead(read);
        for (Listener listener : listeners) {
            listener.onInboxUpdated();
        }
    }

    public void setAutoDisplayPaused(boolean paused) {
        autoDisplayPaused = paused;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void showMessage(IterableInAppMessage message, boolean consume) {
        message.setRead(true);
        if (consume && messages.remove(message)) {
            for (Listener listener : listeners) {
                listener.onInboxUpdated();
            }
        }
    }

    public interface Listener {
        void onInboxUpdated();
    }
}
