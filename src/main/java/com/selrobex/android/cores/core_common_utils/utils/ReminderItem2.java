/*
 * A Parcelable reminder that exposes its type, enabled state, minute, title, subtitle and
 * description texts, time in milliseconds and icon resource id.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.os.Parcelable;

public interface ReminderItem2 extends Parcelable {
    IReminderType getReminderType();
    boolean isEnabled();
    int getMinute();
    String getTitle();
    String getSubtitle();
    String getDescription();
    long getTimeMillis();
    int getIconResId();
}
