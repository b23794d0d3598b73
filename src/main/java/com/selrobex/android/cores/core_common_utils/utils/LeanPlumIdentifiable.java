/*
 * An item with an int id and a LeanPlum string form.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface LeanPlumIdentifiable {
    int getId();
    String toLeanPlumString();
}
