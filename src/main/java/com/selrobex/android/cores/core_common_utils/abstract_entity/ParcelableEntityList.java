/*
 * Parcelable holder exposing its contents as an array of DailyEntry.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.os.Parcelable;

import com.selrobex.android.cores.core_common_utils.utils.DailyEntry;

public interface ParcelableEntityList extends Parcelable {
    public abstract DailyEntry[] getEntityArray();
}
