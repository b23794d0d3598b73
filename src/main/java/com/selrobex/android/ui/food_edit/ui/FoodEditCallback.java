/*
 * Single-method callback interface with a no-argument onDone notification.
 */
package com.selrobex.android.ui.food_edit.ui;

public interface FoodEditCallback {
    void onDone();
}
