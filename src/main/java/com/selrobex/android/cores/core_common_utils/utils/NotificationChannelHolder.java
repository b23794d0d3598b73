/*
 * Exposes a notification channel id.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface NotificationChannelHolder {
    String getChannelId();
}
