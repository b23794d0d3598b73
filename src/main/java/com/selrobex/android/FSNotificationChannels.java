package com.selrobex.android;

import android.content.Context;

/**
 * Lists the notification channels, and each constant supplies a fixed channel id and a display
 * name read from string resources through the given Context.
 */
public enum FSNotificationChannels {
    Meals {
        @Override
        public String getChannelId() {
            return "notification_channel_id_meals";
        }

        @Override
        public String getChannelName(Context context) {
            return context.getString(R.string.permission_meal_reminders);
        }
    },
    Others {
        @Override
        public String getChannelId() {
            return "notification_channel_id_others";
        }

        @Override
        public String getChannelName(Context context) {
            return context.getString(R.string.permission_others);
        }
    };

    /**
     * Every constant overrides both methods, so these base versions are reached, and throw, only
     * for a constant added without overrides.
     */
    public String getChannelId() {
        throw new IllegalStateException("Invalid channel getChannelId");
    }

    public String getChannelName(Context ctx) {
        throw new IllegalStateException("Invalid channel getChannelName");
    }
}
