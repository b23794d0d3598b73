/*
 * A Parcelable reminder exposing minute of day, trigger time, title, label, description, repeat
 * count, enabled flag and IReminderType.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.os.Parcelable;

public interface ReminderEntity extends Parcelable {
    int getMinuteOfDay();
    long getTriggerTime();
    String getTitle();
    String getLabel();
    int getRepeatCount();
    String getDescription();
    boolean isEnabled();
    IReminderType getReminderType();
}
