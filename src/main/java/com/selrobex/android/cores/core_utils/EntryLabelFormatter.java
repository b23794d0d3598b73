/*
 * Turns a MealPlanDisplayInfo into label strings. When the display is scheduled, each formatter
 * returns the decimal text of one field: the position, the end time or the start time. When the
 * display is null or not scheduled, it returns the fixed text "user created". The class keeps no
 * state, so the single INSTANCE serves every caller.
 */
package com.selrobex.android.cores.core_utils;

import com.selrobex.android.cores.core_entity.model.MealPlanDisplayInfo;

public final class EntryLabelFormatter {
    public static final EntryLabelFormatter INSTANCE = new EntryLabelFormatter();

    private EntryLabelFormatter() {
    }

    public final String formatPrimaryValue(MealPlanDisplayInfo display) {
        if (display != null && display.isScheduled()) {
            return String.valueOf(display.getPosition());
        }
        return "user created";
    }

    public final String formatSecondaryValue(MealPlanDisplayInfo display) {
        if (display != null && display.isScheduled()) {
            return String.valueOf(display.getEndTime());
        }
        return "user created";
    }

    public final String formatTertiaryValue(MealPlanDisplayInfo display) {
        if (display != null && display.isScheduled()) {
            return String.valueOf(display.getStartTime());
        }
        return "user created";
    }
}
