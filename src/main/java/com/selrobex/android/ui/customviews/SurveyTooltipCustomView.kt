/*
 * Places a tooltip, made of an arrow holder, an end frame and a body text, horizontally under a
 * highlighted cut-out area while keeping the text within a bounding rectangle. Callers pass both
 * rectangles through updateCutOutArea, which stores them and requests a layout. onLayout then
 * calls positionTooltip with the stored values. The first placement, while the arrow holder's
 * translationX is still zero, jumps straight to the target; later placements animate all three
 * views over 200 ms.
 */
package com.selrobex.android.ui.customviews

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.SurveyTooltipViewBinding
import kotlin.math.abs

class SurveyTooltipCustomView constructor(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {
    private lateinit var binding: SurveyTooltipViewBinding
    init {
        // Inflates the tooltip layout into this view; the binding is used on every later layout
        // pass.
        binding = SurveyTooltipViewBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Supplies the horizontal bounds. An empty default RectF gives minX and maxX of 0 until
     * updateCutOutArea is called.
     */
    var constraintCutOutArea: RectF = RectF()

    var cutOutArea: RectF = RectF()

    var extraSpace: Int = 0

    val bodyTextView: TextView
        get() = binding.detailTooltipText

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs on every layout pass, so each relayout aims the tooltip at the current rectangles.
        positionTooltip(constraintCutOutArea, cutOutArea)
    }


    private fun positionTooltip(constraintCutOutArea: RectF, cutOutArea: RectF) {
        // Measured widths are valid here because onLayout always follows measuring.
        val tooltipWidth = binding.detailTooltipText.measuredWidth
        val startFrameWidth = binding.toolTipTopArrowHolder.measuredWidth
        // Define viewport bounds using the constraintCutOutArea
        val minX = constraintCutOutArea.left.toInt()
        val maxX = constraintCutOutArea.right.toInt()
        // Horizontal center of the cut-out area
        val middleImageViewLeft = cutOutArea.left.toInt() + (abs(cutOutArea.left.toInt() - cutOutArea.right.toInt()) / 2)
        // Centres the arrow holder on the cut-out; an arrow holder 40 wide starts at 200 - 20 =
        // 180.
        val targetTranslationXStart = middleImageViewLeft - startFrameWidth / 2
        // Stays at minX when centring would push the text past the left bound, which pins the text
        // to that bound.
        var translationX = minX
        val rightWidth = middleImageViewLeft + tooltipWidth / 2
        val leftWidth = middleImageViewLeft - tooltipWidth / 2
        // With bounds 0 to 1000 and text 300 wide: centre 200 gives 50 to 350, so x = 50. Centre
        // 900 gives 750 to 1050, which overflows the right bound, so x = 700. Centre 100 gives
        // -50, so x stays 0. When the left side overflows, the right side is not checked.
        if(leftWidth >= minX) {
            if(rightWidth > maxX) {
                translationX = maxX - tooltipWidth
            } else {
                translationX = leftWidth
            }
        }

        // A translation of exactly 0 counts as not yet placed, so a later move back to 0 jumps
        // instead of animating.
        if (binding.toolTipTopArrowHolder.translationX == 0f) {
            // Immediate positioning if translationX is 0
            binding.toolTipTopArrowHolder.translationX = (targetTranslationXStart - ((binding.toolTipTopArrowHolder.layoutParams as? MarginLayoutParams)?.marginStart ?: 0)).toFloat()
            // The end frame uses the arrow holder's target and margin, so it moves together with
            // the arrow.
            binding.endFrame.translationX = (targetTranslationXStart - ((binding.toolTipTopArrowHolder.layoutParams as? MarginLayoutParams)?.marginStart ?: 0)).toFloat()
            binding.detailTooltipText.translationX = (translationX - ((binding.detailTooltipText.layoutParams as? MarginLayoutParams)?.marginStart ?: 0)).toFloat()
        } else {
            // Animated positioning for the startFrame
            val startFrameAnimator =
                    ObjectAnimator.ofFloat(
                            binding.toolTipTopArrowHolder, "translationX",
                            binding.toolTipTopArrowHolder.translationX,
                            (targetTranslationXStart - ((binding.toolTipTopArrowHolder.layoutParams as? MarginLayoutParams)?.marginStart ?: 0)).toFloat()
                    ).apply {
                        duration = 200 // Duration in milliseconds
                    }
            // Each animator starts from the view's current translation, so a relayout during an
            // animation starts new animators from the values reached so far.
            startFrameAnimator.start()

            // Animated positioning for the Endframe
            val endFrameAnimator =
                    ObjectAnimator.ofFloat(
                            binding.endFrame, "translationX",
                            binding.endFrame.translationX,
                            (targetTranslationXStart - ((binding.toolTipTopArrowHolder.layoutParams as? MarginLayoutParams)?.marginStart ?: 0)).toFloat()
                    ).apply {
                        duration = 200// Duration in milliseconds
                    }
            endFrameAnimator.start()

            // Animated positioning for the titleText
            val titleTextAnimator =
                    ObjectAnimator.ofFloat(
                            binding.detailTooltipText, "translationX",
                            binding.detailTooltipText.translationX,
                            (translationX - ((binding.detailTooltipText.layoutParams as? MarginLayoutParams)?.marginStart ?: 0)).toFloat()
                    ).apply {
                        duration = 200
                    }
            titleTextAnimator.start()
        }
    }


    fun updateCutOutArea(constraintCutOutArea: RectF, cutOutArea: RectF, extraSpace: Int) {
        this.constraintCutOutArea = constraintCutOutArea
        this.cutOutArea = cutOutArea
        this.extraSpace = extraSpace
        this.requestLayout()
    }


}
