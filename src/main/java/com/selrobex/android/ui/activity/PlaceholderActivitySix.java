/*
 * Empty abstract class; instances exist only through concrete subclasses.
 */
package com.selrobex.android.ui.activity;

public abstract class PlaceholderActivitySix {
}
