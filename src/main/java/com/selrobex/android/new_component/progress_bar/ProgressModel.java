package com.selrobex.android.new_component.progress_bar;

public interface ProgressModel {
    /** The current progress value. */
    int getCurrent();

    /** The denominator of the progress fraction. */
    int getTotal();

    /** The current progress as a fraction of [total]. */
    float getFraction();

   abstract class ProgressMath {

    /**
     * Computes current divided by total.
     * Returns 0 when [total] is 0 to avoid division by zero.
     */
      public static float computeFraction(ProgressModel model) {
        // The result is not clamped, so current 5 over total 4 gives 1.25, and negative values
        // pass through.
        if (model.getTotal() == 0) return 0f;
        return (float) model.getCurrent() / (float) model.getTotal();
    }
}
}
