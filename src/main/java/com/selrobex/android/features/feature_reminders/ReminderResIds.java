/*
 * Holds two resource ids, one for a title and one for a subtitle, assigned once in the static
 * initializer.
 */
package com.selrobex.android.features.feature_reminders;

public abstract class ReminderResIds {
    public final static int titleResId;
    public final static int subtitleResId;

    static {
        titleResId = 2131889284;
        subtitleResId = 2131889361;
    }
}
