/*
 * Single-method callback interface with a no-argument onDone notification.
 */
package com.selrobex.android.ui.fragments;

public interface SimpleCallback {
    void onDone();
}
