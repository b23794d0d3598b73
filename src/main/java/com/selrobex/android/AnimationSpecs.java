package com.selrobex.android;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.SpringSpec;

/**
 * Every spring here passes a damping ratio, a stiffness, and a null visibility threshold, which
 * keeps the default threshold. Below a ratio of 1.0 the spring overshoots, and it overshoots more
 * the lower the ratio.
 */
public final class AnimationSpecs {

    public static final AnimationSpecs INSTANCE = new AnimationSpecs();

    private AnimationSpecs() {}

    /* Springs with dampingRatio = 0.6 */
    public final SpringSpec moderateFastSpring() {
        return AnimationSpecKt.spring(0.6f, 400.0f, null);
    }
    public final SpringSpec lowerBounceFastSpring() {
        // A ratio of 0.68 or 0.7 sits just above 0.6, so these springs bounce slightly less than
        // moderateFastSpring.
        return AnimationSpecKt.spring(0.68f, 400.0f, null);
    }
    public final SpringSpec lowBounceFastSpring() {
        return AnimationSpecKt.spring(0.7f, 400.0f, null);
    }

    /* Springs with dampingRatio = 0.55 */
    public final SpringSpec bouncySlowSpring() {
        return AnimationSpecKt.spring(0.55f, 1500.0F, null);
    }
    public final SpringSpec bouncyFastSpring() {
        return AnimationSpecKt.spring(0.55f, 400.0f, null);
    }

    /* Springs with dampingRatio = 0.5 */
    public final SpringSpec halfSlowSpring() {
        return AnimationSpecKt.spring(0.5f, 1500.0f, null);
    }
    public final SpringSpec halfFastSpring() {
        return AnimationSpecKt.spring(0.5f, 400.0f, null);
    }

    /* Springs with dampingRatio = 0.45 */
    public final SpringSpec mediumSlowSpring() {
        return AnimationSpecKt.spring(0.45f, 1500.0f, null);
    }
    public final SpringSpec mediumFastSpring() {
        return AnimationSpecKt.spring(0.45f, 400.0f, null);
    }

    /* Springs with dampingRatio = 0.42 */
    public final SpringSpec softerFastSpring() {
        return AnimationSpecKt.spring(0.42f, 400.0f, null);
    }

    /* Springs with dampingRatio = 0.4 */
    public final SpringSpec softSlowSpring() {
        return AnimationSpecKt.spring(0.4f, 1500.0f, null);
    }
    public final SpringSpec softFastSpring() {
        return AnimationSpecKt.spring(0.4f, 400.0f, null);
    }


    /* Springs with dampingRatio = 0.35 */
    public final SpringSpec lowSlowSpring() {
        return AnimationSpecKt.spring(0.35f, 1500.0f, null);
    }

    /* Springs with dampingRatio = 0.32 */
    public final SpringSpec gentleSlowSpring() {
        // 0.32 is the lowest ratio in this set, giving the largest bounce.
        return AnimationSpecKt.spring(0.32f, 1500.0f, null);
    }

    /* Springs with dampingRatio = 0.85 and 0.9 */
    public final SpringSpec stiffBounceFastSpring() {
        return AnimationSpecKt.spring(0.85f, 400.0f, null);
    }
    public final SpringSpec stiffFastSpring() {
        return AnimationSpecKt.spring(0.9f, 400.0f, null);
    }
    public final SpringSpec snappySpring() {
        return AnimationSpecKt.spring(0.9f, 260.0f, null);
    }

    /* No Animation, no Bouncy */
    public final SpringSpec noBounceSlowSpring() {
        // A ratio of 1.0 is critical damping: the value settles without overshoot.
        return AnimationSpecKt.spring(1.0f, 1500.0f, null);
    }
    public final SpringSpec noBounceFastSpring() {
        return AnimationSpecKt.spring(1.0f, 400.0f, null);
    }

}
