/*
 * Groups three compile-time int constants with consecutive values. Java inlines each one into the
 * code that reads it, so editing a value means rebuilding every dependent class.
 */
package com.selrobex.android.cores.core_utils;

// Bool resource ids.
public abstract class CoreUtilsBoolIds {
    public static final int resourceIdFirst = 2131034124;
    public static final int resourceIdSecond = 2131034125;
    public static final int resourceIdThird = 2131034126;
}
