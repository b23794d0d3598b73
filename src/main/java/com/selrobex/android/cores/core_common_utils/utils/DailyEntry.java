/*
 * A Parcelable daily entry that gives its date both as a Date and as an int, plus its name, id and
 * amount.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.os.Parcelable;

import java.util.Date;

public interface DailyEntry extends Parcelable {
    Date getEntryDate();
    int getDateInt();
    String getEntryName();
    int getEntryId();
    double getAmount();
}
