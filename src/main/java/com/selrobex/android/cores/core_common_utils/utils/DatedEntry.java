/*
 * A dated amount with a label and an entry count; it is Parcelable, so it can travel in Intents
 * and Bundles.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.os.Parcelable;

import java.util.Date;

public interface DatedEntry extends Parcelable {
    int fetchEntryCount();

    Date getDate();

    int getDateInt();

    String getEntryLabel();

    double getEntryAmount();
}
