/*
 * A range given by its minimum and maximum int values.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface RangeValues {
    int getMinValue();
    int getMaxValue();
}
