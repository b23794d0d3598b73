/*
 * A Parcelable whose content is an array of DatedEntry segments returned by getSegments.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.os.Parcelable;

import com.selrobex.android.cores.core_common_utils.utils.DatedEntry;

public interface ParcelableRecordEntity extends Parcelable {
    DatedEntry[] getSegments();
}
