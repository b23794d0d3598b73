/*
 * Common base for recently eaten rows, exposing a row id, a row type and a meal type.
 */
package com.selrobex.android.adapter;

import com.selrobex.android.cores.core_common_utils.utils.IMealType;

public interface RecentlyEatenRow {

    long getRowId();

    RecentlyEatenRowType getRowType();

    IMealType getMealType();
}
