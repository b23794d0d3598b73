/*
 * Single-method callback that passes one int value to its listener.
 */
package com.selrobex.android.dialogs;

public interface IntCallback {
    void onSelected(int value);
}
