/*
 * Holds one compile-time int constant; Java inlines its value wherever it is read, so dependent
 * classes must be rebuilt after a change.
 */
package com.selrobex.android.cores.core_services_impl;

// Layout resource id.
public abstract class ServicesLayoutIds {
    public static final int resourceId = 2131560373;
}
