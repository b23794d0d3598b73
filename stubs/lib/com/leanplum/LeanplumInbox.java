// Replacement for the Leanplum Android SDK 7.x inbox (com.leanplum:leanplum-core), whose used API no
// registry serves. It keeps the inbox messages and tells its handlers when one is read or removed;
// messages come only from the Leanplum server, which there is none of here, so it stays empty.
package com.leanplum;

import com.leanplum.callbacks.InboxChangedCallback;
import com.leanplum.callbacks.InboxSyncedCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LeanplumInbox {
    private final List<LeanplumInboxMessage> messages = new CopyOnWriteArrayList<>();
    private final List<InboxChangedCallback> changedHandlers = new CopyOnWriteArrayList<>();

    LeanplumInbox() {
    }

    public List<LeanplumInboxMessage> allMessages() {
        return new ArrayList<>(messages);
    }

    public int unreadCount() {
        int count = 0;
        for (LeanplumInboxMessage message : messages) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    public void addChangedHandler(InboxChangedCallback handler) {
        changedHandlers.add(handler);
    }

    /** No server answers, so the download completes with nothing new. */
    public void downloadMessages(InboxSyncedCallback callback) {
        callback.onForceContentUpdate(true);
    }

    void remove(LeanplumInboxMessage message) {
        if (messages.remove(message)) {
            changed();
        }
    }

    void changed() {
        for (InboxChangedCallback handler : changedHandlers) {
            handler.inboxChanged();
        }
    }
}
