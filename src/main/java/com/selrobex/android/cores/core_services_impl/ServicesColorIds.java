/*
 * Holds one compile-time int constant; as a static final primitive, Java copies its value into
 * every class that reads it.
 */
package com.selrobex.android.cores.core_services_impl;

// Color resource id.
public abstract class ServicesColorIds {
    public static final int resourceId = 2131099961;
}
