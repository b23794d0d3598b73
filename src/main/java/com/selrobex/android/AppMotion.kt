package com.selrobex.android

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * The springs the input field animates with: colours and widths settle without a bounce, the
 * focus scale follows the scale spring and the label pops with a bouncy one.
 */
object AppMotion {
    val colorSpec: AnimationSpec<Color> = AnimationSpecs.stiffFastSpring()
    val dpSpec: AnimationSpec<Dp> = AnimationSpecs.dpAnimationSpec()
    val floatSpec: AnimationSpec<Float> = AnimationSpecs.scaleSpec()
    val popSpec: AnimationSpec<Float> = AnimationSpecs.bouncyFastSpring()
}
