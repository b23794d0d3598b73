package com.selrobex.android.cores.core_utils;

import com.selrobex.android.cores.core_entity.model.MealPlanDisplayInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formats values of a MealPlanDisplayInfo as text.
 * Missing info, or info without a valid range, reads "user created".
 */
public final class EntityLabelFormatter {
    
    /**
     * Stateless shared instance; the private constructor keeps it the only one.
     */
    public static final EntityLabelFormatter instance = new EntityLabelFormatter();
    
    private EntityLabelFormatter() {}
    
    /**
     * Formats the slot index.
     */
    @NotNull
    public String formatPrimaryLabel(@Nullable MealPlanDisplayInfo info) {
        // Null info and an invalid range both give the same fallback text, so callers cannot tell
        // the two apart.
        if (info == null || !info.isScheduled()) {
            return "user created";
        }

        return String.valueOf(info.getPosition());
    }
    
    /**
     * Formats the end time.
     */
    @NotNull
    public String formatSecondaryLabel(@Nullable MealPlanDisplayInfo info) {
        // Same fallback rule as formatPrimaryLabel; keep the three checks in step.
        if (info == null || !info.isScheduled()) {
            return "user created";
        }
        return String.valueOf(info.getEndTime());
    }
    
    /**
     * Formats the start time.
     */
    @NotNull
    public String formatTertiaryLabel(@Nullable MealPlanDisplayInfo info) {
        if (info == null || !info.isScheduled()) {
            return "user created";
        }
        return String.valueOf(info.getStartTime());
    }
}
