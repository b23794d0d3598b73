/*
 * Single-method listener that receives the new position as an int.
 */
package com.selrobex.android.ui.fragments;

public interface PositionListener {
    void onPositionChanged(int position);
}
