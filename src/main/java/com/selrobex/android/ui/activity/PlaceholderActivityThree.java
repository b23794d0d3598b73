/*
 * Abstract class without members, not instantiable on its own.
 */
package com.selrobex.android.ui.activity;

public abstract class PlaceholderActivityThree {
}
