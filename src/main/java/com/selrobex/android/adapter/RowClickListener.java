/*
 * Callback interface with one no-argument method, onRowTapped, for a row tap.
 */
package com.selrobex.android.adapter;

public interface RowClickListener {
    void onRowTapped();
}
