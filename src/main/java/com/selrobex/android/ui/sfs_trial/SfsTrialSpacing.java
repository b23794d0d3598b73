package com.selrobex.android.ui.sfs_trial;

import u1.i_2;

/**
 * Spacing values for the trial layout and a check whether a set of widths fits.
 */
public final class SfsTrialSpacing {
    public static final SfsTrialSpacing INSTANCE = new SfsTrialSpacing();

    private static final float smallPadding = i_2.m(8);
    private static final float largePadding = i_2.m(24);

    private SfsTrialSpacing() {
    }

    public final float getSmallPadding() {
        return smallPadding;
    }

    public final float getLargePadding() {
        return largePadding;
    }

    /**
     * Both branches yield i_2.m(0), so the result does not depend on hasStartButton.
     */
    public final float startOffset(boolean hasStartButton) {
        return hasStartButton ? i_2.m(0) : i_2.m(0);
    }

    /**
     * Adds the six widths and startOffset in the order shown, passing each partial sum through
     * i_2.m.
     */
    public final float sumPadding(float browseHorizontal,
                                  float cameraSize,
                                  float scanTextHidden,
                                  float scanText,
                                  float buttonSide,
                                  float buttonSpacing,
                                  boolean hasStartButton) {
        return i_2.m(i_2.m(i_2.m(i_2.m(i_2.m(i_2.m(browseHorizontal + cameraSize)
                + scanTextHidden) + scanText) + buttonSide) + startOffset(hasStartButton))
                + buttonSpacing);
    }

    public final boolean fitsWithin(float maxWidthDp,
                                    float browseHorizontal,
                                    float cameraSize,
                                    float scanTextHidden,
                                    float scanText,
                                    float buttonSide,
                                    float buttonSpacing,
                                    boolean hasStartButton) {
        float sum = sumPadding(
                browseHorizontal,
                cameraSize,
                scanTextHidden,
                scanText,
                buttonSide,
                buttonSpacing,
                hasStartButton);
        // A zero result from i_2.l counts as fitting, so an exact match is accepted.
        return i_2.l(maxWidthDp, sum) >= 0;
    }
}
