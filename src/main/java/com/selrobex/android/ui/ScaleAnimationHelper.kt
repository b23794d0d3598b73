package com.selrobex.android.ui

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

class ScaleAnimationHelper {

    /**
     * Fade In the provided view
     *
     * @param view the view to fade in
     * @param duration Duration of the animation
     */
    private fun fadeIn(view: View, duration: Long = 250L, delegate: Animation.AnimationListener? = null) {
        // AlphaAnimation does not change view.alpha. With fillAfter false the view drops back to
        // its own alpha when the fade ends.
        val fadeIn = AlphaAnimation(0f, 1f)
        fadeIn.duration = duration
        fadeIn.fillAfter = false
        if (delegate !== null) fadeIn.setAnimationListener(delegate)

        view.startAnimation(fadeIn)
    }

    /**
     * Creates a spring based on the provided parameters
     *
     * @param view the view to render the spring on
     * @param property the property of the view to apply the spring
     * @param finalPosition the final position to animate to
     * @param stiffness the stiffness of the spring
     * @param dampingRatio the damping ratio of the spring
     */
    private fun createSpring(view: View, property: DynamicAnimation.ViewProperty, finalPosition: Float, stiffness: Float, dampingRatio: Float): SpringAnimation {
        val spring: SpringAnimation = SpringAnimation(view, property)
        val animationSpring: SpringForce = SpringForce(finalPosition)
        animationSpring.setStiffness(stiffness)
        animationSpring.setDampingRatio(dampingRatio)
        spring.setSpring(animationSpring)
        return spring
    }

    /**
     * Creates a visible spring based on the provided parameters. Defaults the visibility to
     * VISIBLE before beginning the animation
     *
     * @param view the view to render the spring on
     * @param property the property of the view to apply the spring
     * @param finalPosition the final position to animate to
     * @param stiffness the stiffness of the spring
     * @param dampingRatio the damping ratio of the spring
     */
    private fun createVisibleSpring(view: View, property: DynamicAnimation.ViewProperty, finalPosition: Float, stiffness: Float, dampingRatio: Float): SpringAnimation {
        // The view is made visible before the spring is built, so a GONE or INVISIBLE view is
        // actually seen while it scales.
        view.visibility = View.VISIBLE
        return createSpring(view, property, finalPosition, stiffness, dampingRatio)
    }

    /**
     * Scales the provided view with two springs on the X/Y axis, and fading in as well.
     *
     * @param view the view to scale
     */
    fun animateScaleIn(view: View, delegate: Animation.AnimationListener? = null) {
        // The pivot is the bottom-right corner, so that corner stays fixed. At 0.9 a 200px-wide
        // view starts 180px wide, with its left edge 20px inside. Before layout, width and height
        // are 0 and the pivot falls at the top-left instead.
        view.setPivotX(view.width.toFloat())
        view.setPivotY(view.height.toFloat())
        view.setScaleX(.9f)
        view.setScaleY(.9f)

        // Damping 0.5 is below 1, so both axes overshoot past 1 before settling. Both springs
        // share stiffness and damping so the axes stay in step.
        val scaleXSpring = createVisibleSpring(view, DynamicAnimation.SCALE_X, 1f, 300f, 0.5f)
        val scaleYSpring = createVisibleSpring(view, DynamicAnimation.SCALE_Y, 1f, 300f, 0.5f)

        // The fade uses its 250ms default. The delegate fires when the fade ends, not when the
        // springs settle.
        fadeIn(view, delegate = delegate)

        scaleXSpring.start()
        scaleYSpring.start()
    }

    /**
     * Scales the provided view from the provided scaleX and scaleY up to full size around its
     * bottom corner, as well as starting a fade in. This will attach the provided delegate to be
     * run at the end of the animation
     *
     * @param view the view to scale
     * @param onAnimationEndListener delegate for ending the animation
     * @param scaleX the starting scale on the X axis
     * @param scaleY the starting scale on the Y axis
     * @param pivotRight whether or not to pivot to the bottom right instead of bottom left
     * @param dampingRatio the damping ratio of the spring
     * @param shouldRepeat whether to grow the view again each time the animation ends, while it
     * stays attached and visible
     */
    fun animateScaleOut(
        view: View,
        onAnimationEndListener: DynamicAnimation.OnAnimationEndListener,
        scaleX: Float = 0f,
        scaleY: Float = 0f,
        pivotRight: Boolean = false,
        dampingRatio: Float = 0.5f,
        shouldRepeat: Boolean = false
    ) {
        // With the default 0 start scale, the view grows out of its pivot point.
        view.setScaleX(scaleX)
        view.setScaleY(scaleY)
        if (!pivotRight) {
            view.setPivotY(view.height.toFloat())
            view.setPivotX(0f)
        } else {
            view.setPivotY(view.height.toFloat())
            view.setPivotX(view.width.toFloat())
        }

        view.visibility = View.VISIBLE
        // Stiffness 1000 makes this settle much faster than the 300 used in animateScaleIn.
        val scaleXSpring = createSpring(view, DynamicAnimation.SCALE_X, 1f, 1000f, dampingRatio)
        val scaleYSpring = createSpring(view, DynamicAnimation.SCALE_Y, 1f, 1000f, dampingRatio)

        // Only the X spring reports its end. The listener does not wait for the Y spring.
        scaleXSpring.addEndListener(onAnimationEndListener)
        if (shouldRepeat) {
            scaleXSpring.addEndListener { _, canceled, _, _ ->
                if (!canceled && view.isAttachedToWindow && view.visibility == View.VISIBLE) {
                    animateScaleOut(view, onAnimationEndListener, scaleX, scaleY, pivotRight, dampingRatio, shouldRepeat)
                }
            }
        }

        scaleXSpring.start()
        scaleYSpring.start()

        // This fade carries no listener; completion is signalled only through the X spring.
        fadeIn(view)
    }
}
