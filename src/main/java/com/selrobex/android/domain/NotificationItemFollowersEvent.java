/*
 * Follow-event notification record that adds a following status. The status is registered as a
 * readable field, written as a numeric code and carried over into empty copies.
 */
package com.selrobex.android.domain;

import java.util.Collection;
import java.util.HashMap;

public class NotificationItemFollowersEvent extends NotificationRecord {
    public NotificationItemFollowersEvent() {}

    @Override
    public NotificationRecord createEmptyCopy() {
        // Copies type, title and status but no supporters, so insertSorted can fill the copy with
        // the supporters of a single date.
        final NotificationItemFollowersEvent clone = new NotificationItemFollowersEvent();
        clone.setType(this.getType());
        clone.setTitle(this.getTitle());
        clone.setStatus(this.getStatus());

        return clone;
    }

    FollowingStatus status;

    public void setStatus(FollowingStatus status) {
        this.status = status;
    }

    @Override
    protected void registerItems(Collection<com.selrobex.android.data.DataItem> output) {
        super.registerItems(output);
        output.add(new FollowersEventItem(this));
    }

    @Override
    protected void registerFields(HashMap<String, com.selrobex.android.data.DataField> output) {
        super.registerFields(output);
        output.put("status", new FollowersEventStatusField(this));
    }

    @Override
    public void writeFields(com.selrobex.android.data.DataRecord output) {
        super.writeFields(output);
        // status must be set before this runs, since its code is read without a null check.
        output.put("status", String.valueOf(status.getCode()));
    }

    public FollowingStatus getStatus() {
        return status;
    }

    public boolean isRequested() {
        return FollowingStatus.Requested == status;
    }

    public enum FollowingStatus {
        Requested, Accepted;

        /**
         * Maps code 0 to Requested and 1 to Accepted, and any other code throws
         * IllegalArgumentException. getCode is the inverse, so a status written by writeFields
         * reads back unchanged.
         */
        public static FollowingStatus fromCode(int code) {
            switch (code) {
                case 0:
                    return Requested;
                case 1:
                    return Accepted;
                default:
                    throw new IllegalArgumentException("fromCustomOrdinal not supported following status");
            }
        }

        public int getCode() {
            switch (this) {
                case Requested:
                    return 0;
                case Accepted:
                    return 1;
                default:
                    throw new IllegalArgumentException("getCustomOrdinal not supported following status");
            }
        }

    }
}
