/*
 * Memberless abstract class that only concrete subclasses can instantiate.
 */
package com.selrobex.android.ui.activity;

public abstract class PlaceholderActivityTwo {
}
