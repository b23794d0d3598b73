/*
 * Gives an item a name.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface NamedItem {
    String getName();
}
