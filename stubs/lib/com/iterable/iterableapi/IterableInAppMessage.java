// Replacement for the Iterable Android SDK's IterableInAppMessage (com.iterable:iterableapi), which no
// registry serves: one in-app message as the Iterable server sends it. No server sends any here.
package com.iterable.iterableapi;

import org.json.JSONObject;

import java.util.Date;

public class IterableInAppMessage {
    private final String messageId;
    private final Content content;
    private final JSONObject customPayload;
    private final Date createdAt;
    private final double priorityLevel;
    private final boolean inboxMessage;
    private final boolean silentInboxMessage;
    private final InboxMetadata inboxMetadata;
    private volatile boolean read;

    IterableInAppMessage(String messageId, Content content, JSONObject customPayload, Date createdAt,
                         double priorityLevel, boolean inboxMessage, boolean silentInboxMessage,
                         InboxMetadata inboxMetadata) {
        this.messageId = messageId;
        this.content = content;
        this.customPayload = customPayload;
        this.createdAt = createdAt;
        this.priorityLevel = priorityLevel;
        this.inboxMessage = inboxMessage;
        this.silentInboxMessage = silentInboxMessage;
        this.inboxMetadata = inboxMetadata;
    }

    public String getMessageId() {
        return messageId;
    }

    public Content getContent() {
        return content;
    }

    public JSONObject getCustomPayload() {
        return customPayload;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /** Lower levels come first. */
    public double getPriorityLevel() {
        return priorityLevel;
    }

    /** Inbox messages stay in the inbox after they are shown. */
    public boolean isInboxMessage() {
        return inboxMessage;
    }

    /** Delivered to the inbox only, never shown on arrival. */
    public boolean isSilentInboxMessage() {
        return silentInboxMessage;
    }

    /** The inbox row's title and subtitle; null for a message without inbox data. */
    public InboxMetadata getInboxMetadata() {
        return inboxMetadata;
    }

    public boolean isRead() {
        return read;
    }

    void setRead(boolean read) {
        this.read = read;
    }

    public static class InboxMetadata {
        public final String title;
        public final String subtitle;

        InboxMetadata(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    public static class Content {
        /** The message's HTML, which the app may rewrite before showing it. */
        public String html;

        Content(String html) {
            this.html = html;
        }
    }
}
