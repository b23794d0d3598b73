/*
 * Swaps each thumb's drawable between an active and an inactive version depending on which thumb
 * is being dragged, and draws an optional halo drawable per thumb. A touch listener registered at
 * construction records the dragged thumb in draggedThumb and reapplies the drawables when a drag
 * starts and when it stops. The setters store a drawable and reapply at once. onDraw reads the
 * same draggedThumb to choose and place the halo, so thumbs and halo always follow one index. The
 * custom thumb drawables are applied only once both thumbs resolve to some drawable.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.google.android.material.slider.RangeSlider as MaterialRangeSlider

/**
 * A two-thumb range slider whose left and right thumbs carry their own drawables: the active one
 * while that thumb is dragged, the inactive one otherwise. A halo drawable set for a thumb is drawn
 * centred on it while it is dragged, in place of the slider's own halo.
 */
class RangeSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.sliderStyle
) : MaterialRangeSlider(context, attrs, defStyleAttr) {
    private var leftDrawable: Drawable? = null
    private var rightDrawable: Drawable? = null
    private var leftInactiveDrawable: Drawable? = null
    private var rightInactiveDrawable: Drawable? = null
    private var leftHalo: Drawable? = null
    private var rightHalo: Drawable? = null
    /**
     * -1 means no thumb is being dragged; 0 is the left thumb and 1 the right, the same indices
     * used into values.
     */
    private var draggedThumb = -1

    init {
        addOnSliderTouchListener(object : OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: MaterialRangeSlider) {
                // The slider has already picked activeThumbIndex for this touch; it is stored
                // before applyThumbDrawables so thumbDrawable sees the dragged thumb.
                draggedThumb = activeThumbIndex
                applyThumbDrawables()
            }

            override fun onStopTrackingTouch(slider: MaterialRangeSlider) {
                draggedThumb = -1
                applyThumbDrawables()
            }
        })
    }

    fun setCustomDrawableLeft(drawable: Drawable?) {
        leftDrawable = drawable
        applyThumbDrawables()
    }

    fun setCustomDrawableRight(drawable: Drawable?) {
        rightDrawable = drawable
        applyThumbDrawables()
    }

    fun setCustomDrawableLeftInactive(drawable: Drawable?) {
        leftInactiveDrawable = drawable
        applyThumbDrawables()
    }

    fun setCustomDrawableRightInactive(drawable: Drawable?) {
        rightInactiveDrawable = drawable
        applyThumbDrawables()
    }

    fun setLeftDHalo(drawable: Drawable?) {
        leftHalo = drawable
        hideOwnHalo()
    }

    fun setRightHalo(drawable: Drawable?) {
        rightHalo = drawable
        hideOwnHalo()
    }

    /**
     * Once either halo drawable is set, the slider's own halo is tinted transparent so only the
     * custom one shows; setting both back to null leaves that tint in place. invalidate makes
     * onDraw run again for the new halo.
     */
    private fun hideOwnHalo() {
        if (leftHalo != null || rightHalo != null) {
            haloTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        }
        invalidate()
    }

    private fun thumbDrawable(index: Int): Drawable? {
        val active = if (index == 0) leftDrawable else rightDrawable
        val inactive = if (index == 0) leftInactiveDrawable else rightInactiveDrawable
        // The dragged thumb prefers its active drawable and falls back to the inactive one; any
        // other thumb does the reverse. For example, with only leftDrawable set, the left thumb
        // shows it whether dragged or not.
        return if (draggedThumb == index) active ?: inactive else inactive ?: active
    }

    private fun applyThumbDrawables() {
        // If either thumb has no drawable at all, nothing is applied and the slider keeps its
        // current thumbs.
        val left = thumbDrawable(0) ?: return
        val right = thumbDrawable(1) ?: return
        setCustomThumbDrawablesForValues(left, right)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val halo = when (draggedThumb) {
            0 -> leftHalo
            1 -> rightHalo
            else -> null
        } ?: return
        val value = values.getOrNull(draggedThumb) ?: return
        val range = valueTo - valueFrom
        // The zero-range check avoids dividing by zero. Example: valueFrom 0, valueTo 200 and
        // value 50 give 0.25; with trackSidePadding 24 and trackWidth 400, centerX is 24 + 100 =
        // 124.
        val fraction = if (range == 0f) 0f else (value - valueFrom) / range
        val centerX = trackSidePadding + (fraction * trackWidth).toInt()
        val centerY = height / 2
        // A drawable with no intrinsic size (such as a colour drawable, which reports -1) falls
        // back to the halo's diameter; with haloRadius 12 that is 24, so halfWidth is 12.
        val halfWidth = (if (halo.intrinsicWidth > 0) halo.intrinsicWidth else haloRadius * 2) / 2
        val halfHeight = (if (halo.intrinsicHeight > 0) halo.intrinsicHeight else haloRadius * 2) / 2
        halo.setBounds(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight)
        halo.draw(canvas)
    }
}
