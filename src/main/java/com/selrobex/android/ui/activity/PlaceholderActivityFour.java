/*
 * Empty abstract class: no fields, methods or supertype beyond Object.
 */
package com.selrobex.android.ui.activity;

public abstract class PlaceholderActivityFour {
}
