/*
 * Single-method callback that reports a cancel.
 */
package com.selrobex.android.dialogs;

public interface SimpleCallback {
    void onCancel();
}
