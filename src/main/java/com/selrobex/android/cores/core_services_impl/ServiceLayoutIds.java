/*
 * Holds one compile-time int constant, layoutResId, and no other members.
 */
package com.selrobex.android.cores.core_services_impl;

public abstract class ServiceLayoutIds {
    public static final int layoutResId = 2131560374;
}
