/*
 * Single-method listener with a no-argument onRefreshRequested notification.
 */
package com.selrobex.android.ui.fragments;

public interface FragmentRefreshListener {
    void onRefreshRequested();
}
