/*
 * Contract for objects that can reload their state when refresh is called.
 */
package com.selrobex.android.adapter;

public interface Refreshable {
    public void refresh();
}
