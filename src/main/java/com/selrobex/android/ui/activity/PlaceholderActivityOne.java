/*
 * Abstract and memberless, so only subclasses can ever be created.
 */
package com.selrobex.android.ui.activity;

public abstract class PlaceholderActivityOne {
}
