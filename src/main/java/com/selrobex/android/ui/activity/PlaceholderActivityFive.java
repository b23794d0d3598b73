/*
 * Abstract class with no members; it cannot be instantiated directly.
 */
package com.selrobex.android.ui.activity;

public abstract class PlaceholderActivityFive {
}
