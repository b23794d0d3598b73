/*
 * Supplies spring animation specs for Compose motion, each built by AnimationSpecKt.spring from a
 * damping ratio, a stiffness and no visibility threshold. A damping ratio of 1.0 settles without
 * overshoot, and lower ratios overshoot more. A higher stiffness pulls harder and settles sooner.
 * The methods build a new spec on every call, while the three fields near the end are built once
 * when the class loads and then shared.
 */
package com.selrobex.android;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.SpringSpec;
import androidx.compose.ui.unit.IntOffset;
import androidx.compose.ui.unit.IntSize;

public final class AnimationSpecs {

    /**
     * The constructor is private, so this is the only instance. Every member is static, so callers
     * do not need it to reach them.
     */
    public static final AnimationSpecs INSTANCE = new AnimationSpecs();

    private AnimationSpecs() {}

    /* Springs with dampingRatio = 0.6 */
    public static <T> SpringSpec<T> moderateFastSpring() {
        // At 0.6 damping this overshoots noticeably. listItemCardPop returns the same parameters.
        return AnimationSpecKt.spring(0.6f, 400.0f, null);
    }
    public static <T> SpringSpec<T> lowerBounceFastSpring() {
        // At 0.68 damping this gives slightly less overshoot than moderateFastSpring's 0.6.
        return AnimationSpecKt.spring(0.68f, 400.0f, null);
    }
    public static <T> SpringSpec<T> lowBounceFastSpring() {
        // tickReveal returns the same parameters.
        return AnimationSpecKt.spring(0.7f, 400.0f, null);
    }

    /* Springs with dampingRatio = 0.55 */
    public static <T> SpringSpec<T> bouncySlowSpring() {
        // Same damping as bouncyFastSpring, but stiffness is 1500 instead of 400. It therefore
        // reaches its target sooner with the same relative overshoot, since overshoot depends on
        // damping alone.
        return AnimationSpecKt.spring(0.55f, 1500.0F, null);
    }
    public static <T> SpringSpec<T> bouncyFastSpring() {
        // rotationSpec and scaleSpec return the same parameters.
        return AnimationSpecKt.spring(0.55f, 400.0f, null);
    }

    /* Springs with dampingRatio = 0.5 */
    public static <T> SpringSpec<T> halfSlowSpring() {
        return AnimationSpecKt.spring(0.5f, 1500.0f, null);
    }
    public static <T> SpringSpec<T> halfFastSpring() {
        return AnimationSpecKt.spring(0.5f, 400.0f, null);
    }

    /* Springs with dampingRatio = 0.45 */
    public static <T> SpringSpec<T> mediumSlowSpring() {
        return AnimationSpecKt.spring(0.45f, 1500.0f, null);
    }
    public static <T> SpringSpec<T> mediumFastSpring() {
        // selectBounceSettle returns the same parameters.
        return AnimationSpecKt.spring(0.45f, 400.0f, null);
    }

    /* Springs with dampingRatio = 0.42 */
    public static <T> SpringSpec<T> softerFastSpring() {
        return AnimationSpecKt.spring(0.42f, 400.0f, null);
    }

    /* Springs with dampingRatio = 0.4 */
    public static <T> SpringSpec<T> softSlowSpring() {
        return AnimationSpecKt.spring(0.4f, 1500.0f, null);
    }
    public static <T> SpringSpec<T> softFastSpring() {
        return AnimationSpecKt.spring(0.4f, 400.0f, null);
    }


    /* Springs with dampingRatio = 0.35 */
    public static <T> SpringSpec<T> lowSlowSpring() {
        return AnimationSpecKt.spring(0.35f, 1500.0f, null);
    }

    /* Springs with dampingRatio = 0.32 */
    public static <T> SpringSpec<T> gentleSlowSpring() {
        // 0.32 is the lowest damping ratio in this class, so this spring overshoots the most.
        return AnimationSpecKt.spring(0.32f, 1500.0f, null);
    }

    /* Springs with dampingRatio = 0.85 and 0.9 */
    public static <T> SpringSpec<T> stiffBounceFastSpring() {
        return AnimationSpecKt.spring(0.85f, 400.0f, null);
    }
    public static <T> SpringSpec<T> stiffFastSpring() {
        return AnimationSpecKt.spring(0.9f, 400.0f, null);
    }
    public static <T> SpringSpec<T> snappySpring() {
        // The only spring with stiffness 260, softer than the 400 that stiffFastSpring uses at the
        // same 0.9 damping.
        return AnimationSpecKt.spring(0.9f, 260.0f, null);
    }

    /* Springs for the design-system components' motions */
    public static <T> SpringSpec<T> listItemCardPop() {
        return AnimationSpecKt.spring(0.6f, 400.0f, null);
    }
    public static <T> SpringSpec<T> selectBounceSettle() {
        return AnimationSpecKt.spring(0.45f, 400.0f, null);
    }
    public static <T> SpringSpec<T> tickReveal() {
        return AnimationSpecKt.spring(0.7f, 400.0f, null);
    }
    public static <T> SpringSpec<T> rotationSpec() {
        return AnimationSpecKt.spring(0.55f, 400.0f, null);
    }
    public static <T> SpringSpec<T> scaleSpec() {
        return AnimationSpecKt.spring(0.55f, 400.0f, null);
    }
    public static <T> SpringSpec<T> itemPlacement() {
        // Damping 1.0 reaches the target with no overshoot. sizeChangeSpec, dpAnimationSpec and
        // noBounceFastSpring return identical parameters.
        return AnimationSpecKt.spring(1.0f, 400.0f, null);
    }
    public static <T> SpringSpec<T> sizeChangeSpec() {
        return AnimationSpecKt.spring(1.0f, 400.0f, null);
    }
    public static <T> SpringSpec<T> dpAnimationSpec() {
        return AnimationSpecKt.spring(1.0f, 400.0f, null);
    }

    /** The label roll-up of a cycling button. */
    public static final SpringSpec<IntOffset> slideSpec = AnimationSpecKt.spring(0.9f, 400.0f, null);
    /** A view sliding out of sight. */
    public static final SpringSpec<IntOffset> slideOutSpec = AnimationSpecKt.spring(1.0f, 400.0f, null);
    /** A view growing or shrinking to its new size. */
    public static final SpringSpec<IntSize> sizeSpec = AnimationSpecKt.spring(1.0f, 400.0f, null);

    /* No Animation, no Bouncy */
    public static <T> SpringSpec<T> noBounceSlowSpring() {
        // The only spring with no overshoot at stiffness 1500.
        return AnimationSpecKt.spring(1.0f, 1500.0f, null);
    }
    public static <T> SpringSpec<T> noBounceFastSpring() {
        return AnimationSpecKt.spring(1.0f, 400.0f, null);
    }

}
