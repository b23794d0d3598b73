/*
 * Parcelable entity type carrying short and long names, a description, a brand name and a serving
 * label.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.os.Parcelable;

public interface EntityLabeled extends Parcelable {
    public abstract String getShortName();

    public abstract String getLongName();

    public abstract String getDescription();

    public abstract String getBrandName();

    public abstract String getServingLabel();
}
