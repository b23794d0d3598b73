package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

/**
 * The action and the analytics logging are separate calls. A caller that needs both must invoke
 * both.
 */
public interface ActionItem {

    /**
     * Execute the action associated with this item.
     */
    void action();

    /**
     * Get the localized string representation for display purposes.
     *
     * @param context the context to use for string localization
     * @return the localized string for this item
     */
    String getLocalizedString(Context context);

    /**
     * Get the local ordinal value.
     *
     * @return the local ordinal integer value
     */
    int getLocalOrdinal();

    /**
     * Log analytics events for this item.
     *
     * @param ctx the context to use for analytics logging
     */
    void logAnalytics(Context ctx);
}
