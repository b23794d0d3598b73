package com.selrobex.android.ui.sfs_trial;


/**
 * Spacing values for the trial layout and a check whether a set of widths fits.
 */
public final class SfsTrialSpacing {
    public static final SfsTrialSpacing INSTANCE = new SfsTrialSpacing();

    private static final float smallPadding = (8);
    private static final float largePadding = (24);

    private SfsTrialSpacing() {
    }

    public final float getSmallPadding() {
        return smallPadding;
    }

    public final float getLargePadding() {
        return largePadding;
    }

    /**
     * Both branches yield 0, so the result does not depend on hasStartButton.
     */
    public final float startOffset(boolean hasStartButton) {
        return hasStartButton ? (0) : (0);
    }

    /**
     * Adds the six widths and startOffset in the order shown, as Dp values (plain floats)
     *
     */
    public final float sumPadding(float browseHorizontal,
                                  float cameraSize,
                                  float scanTextHidden,
                                  float scanText,
                                  float buttonSide,
                                  float buttonSpacing,
                                  boolean hasStartButton) {
        return ((((((browseHorizontal + cameraSize)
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
        // A zero result from the comparison counts as fitting, so an exact match is accepted.
        return Float.compare(maxWidthDp, sum) >= 0;
    }
}
