/*
 * Empty abstract class that declares no fields or methods.
 */
package com.selrobex.android.ui.activity;

public abstract class ActivityPlaceholder {
}
