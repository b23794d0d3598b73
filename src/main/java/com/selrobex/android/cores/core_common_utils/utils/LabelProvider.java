/*
 * Supplies one label string for whatever implements it.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface LabelProvider {
    String getLabel();
}
