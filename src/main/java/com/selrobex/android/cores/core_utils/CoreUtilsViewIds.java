/*
 * Holds two compile-time int constants; Java inlines both into every class that reads them.
 */
package com.selrobex.android.cores.core_utils;

// View id resources.
public abstract class CoreUtilsViewIds {
    public static final int resourceIdFirst = 2131363556;

    public static final int resourceIdSecond = 2131364936;
}
