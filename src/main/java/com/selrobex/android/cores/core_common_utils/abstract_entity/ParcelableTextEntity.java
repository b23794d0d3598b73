/*
 * A Parcelable exposing five strings: three name variants, a display title and a subtitle.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.os.Parcelable;

public interface ParcelableTextEntity extends Parcelable {
    String getPrimaryName();
    String getSecondaryName();
    String getTertiaryName();
    String getDisplayTitle();
    String getSubtitle();
}
