/*
 * Holds a single fixed resource id as a public int constant.
 */
package com.selrobex.android.features.feature_diet_calendar;

public abstract class DietCalendarResIds {
    public static final int resId = 0x7f0e0002;
}
