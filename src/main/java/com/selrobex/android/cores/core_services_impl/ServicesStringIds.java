/*
 * Groups three compile-time int constants under one abstract holder. Java inlines each value into
 * the classes that read it, so changing a value means rebuilding every class that uses it.
 */
package com.selrobex.android.cores.core_services_impl;

// String resource ids.
public abstract class ServicesStringIds {
    public static final int resourceIdFirst = 2131886223;
    public static final int resourceIdSecond = 2131888223;
    public static final int resourceIdThird = 2131888813;
}
