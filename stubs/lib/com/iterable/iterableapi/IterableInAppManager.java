// Replacement for the Iterable Android SDK's IterableInAppManager (com.iterable:iterableapi), which no
// registry serves. It keeps the in-app messages and tells its listeners when they change; messages
// come only from the Iterable server, which there is none of here, so the list stays empty. Showing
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
