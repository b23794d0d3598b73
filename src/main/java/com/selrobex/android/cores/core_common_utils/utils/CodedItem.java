/*
 * Exposes an item's code and whether that code is undefined.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface CodedItem {
    String getCode();
    boolean hasNonDefinedCode();
}
