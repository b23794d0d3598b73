/*
 * Holds one compile-time int constant; Java copies its value into every class that reads it, so
 * those classes need recompiling when it changes.
 */
package com.selrobex.android.cores.core_services_impl;

// Drawable resource id.
public abstract class ServicesDrawableIds {
    public static final int resourceId = 2131231601;
}
