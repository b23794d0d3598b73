/*
 * Supplies a primary and a secondary display label.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface LabelPair {
    String getPrimaryLabel();

    String getSecondaryLabel();
}
