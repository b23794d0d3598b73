/*
 * Holds five Android time interpolators, created once per instance, and a linear interpolation
 * helper. Only the ease-in-out interpolator is returned by a getter.
 */
package com.selrobex.android.ui;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public final class AnimationInterpolators {
    private final TimeInterpolator linearInterpolator = new LinearInterpolator();
    private final TimeInterpolator easeInOutInterpolator = new FastOutSlowInInterpolator();
    private final TimeInterpolator easeInInterpolator = new FastOutLinearInInterpolator();
    private final TimeInterpolator easeOutInterpolator = new LinearOutSlowInInterpolator();
    private final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public final TimeInterpolator getEaseInOutInterpolator() {
        return this.easeInOutInterpolator;
    }

    public final float lerp(float start, float end, float fraction) {
        // fraction 0 yields start and 1 yields end. For example, start 10, end 20 and fraction
        // 0.25 give 10 + 0.25*10 = 12.5. Values outside 0..1 extrapolate instead of clamping.
        return start + (fraction * (end - start));
    }
}
