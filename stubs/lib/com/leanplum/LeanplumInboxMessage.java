// Replacement for the Leanplum Android SDK 7.x inbox message (com.leanplum:leanplum-core), whose used
// API no registry serves: one inbox message as the Leanplum server sends it. No server sends any here.
package com.leanplum;

import org.json.JSONObject;

import java.util.Date;

public class LeanplumInboxMessage {
    private final LeanplumInbox inbox;
    private final String messageId;
    private final String title;
    private final String subtitle;
    private final Date deliveryTimestamp;
    private final JSONObject data;
    private volatile boolean read;

    LeanplumInboxMessage(LeanplumInbox inbox, String messageId, String title, String subtitle,
                         Date deliveryTimestamp, JSONObject data) {
        this.inbox = inbox;
        this.messageId = messageId;
        this.title = title;
        this.subtitle = subtitle;
        this.deliveryTimestamp = deliveryTimestamp;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Date getDeliveryTimestamp() {
        return deliveryTimestamp;
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isRead() {
        return read;
    }

    public void read() {
        if (!read) {
            read = true;
            inbox.changed();
        }
    }

    public void remove() {
        inbox.remove(this);
    }
}
