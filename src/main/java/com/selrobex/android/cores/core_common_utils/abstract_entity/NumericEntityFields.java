/*
 * Read-only accessors for an ordinal, integer min and max, start and duration in milliseconds, and
 * a flag.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface NumericEntityFields {
    int getOrdinal();
    int getMinValue();
    int getMaxValue();
    long getStartMillis();
    long getDurationMillis();
    boolean isFlagged();
}
