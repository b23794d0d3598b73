/*
 * Declares an abstract class with no fields or methods at all.
 */
package com.selrobex.android.ui.activity;

public abstract class PlaceholderActivitySeven {
}
