/*
 * Exposes a key, a label and a value, and whether the item is empty.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface KeyedLabel {
    String getKey();
    String getLabel();
    String getValue();
    boolean isEmpty();
}
