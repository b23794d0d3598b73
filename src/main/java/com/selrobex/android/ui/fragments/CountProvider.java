/*
 * Single-method interface exposing an int count through getCount.
 */
package com.selrobex.android.ui.fragments;

public interface CountProvider {
    int getCount();
}
