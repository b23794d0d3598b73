/*
 * Places a tooltip above (Top) or below (Bottom) a highlighted rectangle. Each constant supplies
 * the side-specific parts: the y position, which arrow to use, where that arrow sits vertically,
 * and a 12dp vertical shift of the background. The shared code keeps the tooltip's x within the
 * parent width and clamps the arrow's x to the background. It then converts that x to the
 * tooltip's local coordinates and lays out the arrow and then the background. The caller must set
 * the tooltip's x before positionTooltipWithArrow, because the arrow math reads it.
 */
package com.selrobex.android.features.feature_tour_guides.view

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.cores.core_utils.UIUtils

internal enum class TooltipPosition {
    /**
     * The tooltip sits above the cut-out and points down with the bottom arrow.
     */
    Top {
        override fun calculateTooltipTopYPosition(
            tooltipBgHeight: Int,
            cutOutArea: RectF,
            extraSpace: Int,
            parentPaddingTop: Int,
            parentPaddingBottom: Int
        ): Float {
            // The bottom edge ends extraSpace above the cut-out. Example: top 500, background 250,
            // extraSpace 16 and paddingBottom 8 give 226.
            return (cutOutArea.top - tooltipBgHeight - extraSpace - parentPaddingBottom)
        }

        override fun positionArrowView(
            tooltipView: View,
            arrowView: View,
            translatedArrowLeft: Float,
            arrowWidth: Int,
            arrowHeight: Int,
            top: Int,
            bottom: Int
        ) {
            // The arrow's layout params must be MarginLayoutParams, or this cast throws.
            val tooltipBgViewMarginLayoutParams = arrowView.layoutParams as ViewGroup.MarginLayoutParams
            // The arrow's bottom edge is the view's bottom minus its padding and the arrow's
            // bottom margin, and the arrow is laid out upward from there.
            val arrowViewTop = (bottom - tooltipView.paddingBottom - tooltipBgViewMarginLayoutParams.bottomMargin)
            arrowView.layout(
                translatedArrowLeft.toInt(),
                arrowViewTop - arrowHeight,
                translatedArrowLeft.toInt() + arrowWidth,
                arrowViewTop
            )
        }

        override fun positionTooltipBgView(
            tooltipView: View,
            tooltipBgView: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            parentLeftPadding: Int,
            parentTopPadding: Int,
            parentRightPadding: Int,
            parentBottomPadding: Int
        ) {
            // The background is inset by the tooltip's padding on all sides and moved 12dp up, the
            // same amount that Bottom moves it down.
            tooltipBgView.layout(
                left + parentLeftPadding,
                top + parentTopPadding - UIUtils.dpToPx(tooltipView.context, 12),
                right - parentRightPadding,
                bottom - parentBottomPadding - UIUtils.dpToPx(tooltipView.context, 12)
            )
        }

        // Only shows the bottom arrow; the top arrow's visibility is left unchanged.
        override fun showHideAppropriateArrow(topArrow: View, bottomArrow: View) {
            bottomArrow.visibility = View.VISIBLE
        }

        override fun getCorrectArrowView(topArrow: View, bottomArrow: View): View {
            return bottomArrow
        }
    },
    /**
     * The tooltip sits below the cut-out and points up with the top arrow.
     */
    Bottom {
        override fun calculateTooltipTopYPosition(
            tooltipBgHeight: Int,
            cutOutArea: RectF,
            extraSpace: Int,
            parentPaddingTop: Int,
            parentPaddingBottom: Int
        ): Float {
            // The top edge starts extraSpace below the cut-out. Example: bottom 600, extraSpace 16
            // and paddingTop 8 give 608.
            return (cutOutArea.bottom + extraSpace - parentPaddingTop)
        }

        override fun positionArrowView(
            tooltipView: View,
            arrowView: View,
            translatedArrowLeft: Float,
            arrowWidth: Int,
            arrowHeight: Int,
            top: Int,
            bottom: Int
        ) {
            val tooltipBgViewMarginLayoutParams = arrowView.layoutParams as ViewGroup.MarginLayoutParams
            // The arrow's top edge follows the view's top padding and the arrow's top margin, with
            // the same MarginLayoutParams requirement as Top.
            val arrowViewTop = (top + tooltipView.paddingTop + tooltipBgViewMarginLayoutParams.topMargin)
            arrowView.layout(
                translatedArrowLeft.toInt(),
                arrowViewTop,
                translatedArrowLeft.toInt() + arrowWidth,
                arrowViewTop + arrowHeight
            )
        }

        override fun positionTooltipBgView(
            tooltipView: View,
            tooltipBgView: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            parentLeftPadding: Int,
            parentTopPadding: Int,
            parentRightPadding: Int,
            parentBottomPadding: Int
        ) {
            // Uses the same inset as Top, but shifted 12dp down.
            tooltipBgView.layout(
                left + parentLeftPadding,
                top + parentTopPadding + UIUtils.dpToPx(tooltipView.context, 12),
                right - parentRightPadding,
                bottom - parentBottomPadding + UIUtils.dpToPx(tooltipView.context, 12)
            )
        }

        // Only shows the top arrow; the bottom arrow's visibility is left unchanged.
        override fun showHideAppropriateArrow(topArrow: View, bottomArrow: View) {
            topArrow.visibility = View.VISIBLE
        }

        override fun getCorrectArrowView(topArrow: View, bottomArrow: View): View {
            return topArrow
        }
    };

    // Keeps the arrow inside the background, at least arrowXOffsetFromEdge away from either edge
    private fun calculateArrowX(
        tooltipViewX: Float,
        arrowX: Float,
        bgViewWidth: Int,
        arrowWidth: Int,
        paddingLeft: Int,
        paddingRight: Int,
        arrowXOffsetFromEdge: Float
    ): Float {
        // The right limit is tested first, so when a narrow background crosses both limits the
        // right-side result wins. Example: tooltipViewX 40, bgViewWidth 300, no padding, offset
        // 24, arrowWidth 20. arrowX 320 exceeds 296 and gives 296; arrowX 50 is below 64 and gives
        // 64; arrowX 200 gives 190. Results are in the same coordinates as tooltipViewX.
        return when {
            arrowX > (tooltipViewX + bgViewWidth + paddingLeft + paddingRight) - arrowXOffsetFromEdge - arrowWidth -> {
                tooltipViewX + bgViewWidth - arrowXOffsetFromEdge - arrowWidth
            }

            arrowX < tooltipViewX + paddingLeft + arrowXOffsetFromEdge -> {
                tooltipViewX + arrowXOffsetFromEdge
            }

            else -> {
                // Centres the arrow on arrowX. arrowWidth / 2 is integer division, so an odd width
                // loses half a pixel.
                arrowX - arrowWidth / 2
            }
        }
    }

    /**
     * The tooltip starts at the cut-out's left edge unless that would run past parentWidth.
     */
    fun calculateTooltipLeftXPosition(parentWidth: Int, tooltipBgWidth: Int, cutOutArea: RectF, paddingLeft: Int): Float {
        val tooltipViewX = cutOutArea.left
        val tooltipBgViewXEnd = tooltipViewX + tooltipBgWidth

        // Example: cut-out 600..700, background 300, parent 800. 600 + 300 = 900 exceeds 800, so x
        // becomes 700 - 300 = 400. The result is not clamped at zero, so a background wider than
        // cutOutArea.right gives a negative x.
        val correctedTooltipViewX = if (tooltipBgViewXEnd > parentWidth) {
            // Tooltip would extend past the parent's width, so align it to the cut-out's right edge.
            cutOutArea.right - tooltipBgWidth
        } else {
            tooltipViewX
        }
        // Subtracts the view's left padding so the padded background, not the view's edge, lands
        // on the computed x. Example: 400 with paddingLeft 16 gives 384.
        return correctedTooltipViewX - paddingLeft
    }

    /**
     * The measured sizes of the arrow and background must come from a finished measure pass, and
     * tooltipView.x must already hold its final value.
     */
    open fun positionTooltipWithArrow(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        arrowTopView: View,
        arrowBottomView: View,
        tooltipBgView: View,
        tooltipView: View,
        arrowX: Float,
        arrowXOffsetFromEdge: Float
    ) {
        // Top uses the bottom arrow and Bottom uses the top arrow; the other arrow is not laid out
        // here.
        val tooltipArrowView = getCorrectArrowView(arrowTopView, arrowBottomView)
        val tooltipViewPaddingLeft = tooltipView.paddingLeft
        val tooltipViewPaddingTop = tooltipView.paddingTop
        val tooltipViewPaddingRight = tooltipView.paddingRight
        val tooltipViewPaddingBottom = tooltipView.paddingBottom
        val tooltipArrowViewWidth = tooltipArrowView.measuredWidth
        val tooltipArrowViewHeight = tooltipArrowView.measuredHeight
        val tooltipBgViewWidth = tooltipBgView.measuredWidth

        val translatedArrowLeft = calculateArrowX(
            tooltipViewX = tooltipView.x,
            arrowX = arrowX,
            bgViewWidth = tooltipBgViewWidth,
            arrowWidth = tooltipArrowViewWidth,
            paddingLeft = tooltipViewPaddingLeft,
            paddingRight = tooltipViewPaddingRight,
            arrowXOffsetFromEdge = arrowXOffsetFromEdge
        )
        // Child layout takes coordinates relative to the tooltip, so the arrow x is shifted by
        // tooltipView.x. Example: 190 with x 40 becomes 150.
        positionArrowView(
            tooltipView = tooltipView,
            arrowView = tooltipArrowView,
            translatedArrowLeft = translatedArrowLeft.translateArrowXForLayout(tooltipView.x),
            arrowWidth = tooltipArrowViewWidth,
            arrowHeight = tooltipArrowViewHeight,
            top = top,
            bottom = bottom
        )
        // The background is laid out after the arrow, using the same left, top, right and bottom
        // values that onLayout passed in.
        positionTooltipBgView(
            tooltipView = tooltipView,
            tooltipBgView = tooltipBgView,
            left = left,
            top = top,
            right = right,
            bottom = bottom,
            parentLeftPadding = tooltipViewPaddingLeft,
            parentTopPadding = tooltipViewPaddingTop,
            parentRightPadding = tooltipViewPaddingRight,
            parentBottomPadding = tooltipViewPaddingBottom
        )
    }

    private fun Float.translateArrowXForLayout(tooltipX: Float): Float {
        return this - tooltipX
    }

    /**
     * Returns the tooltip's y, which the caller assigns directly to the view's y.
     */
    abstract fun calculateTooltipTopYPosition(tooltipBgHeight: Int, cutOutArea: RectF, extraSpace: Int, parentPaddingTop: Int, parentPaddingBottom: Int): Float

    abstract fun positionArrowView(
        tooltipView: View,
        arrowView: View,
        translatedArrowLeft: Float,
        arrowWidth: Int,
        arrowHeight: Int,
        top: Int,
        bottom: Int
    )

    abstract fun positionTooltipBgView(
        tooltipView: View,
        tooltipBgView: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        parentLeftPadding: Int,
        parentTopPadding: Int,
        parentRightPadding: Int,
        parentBottomPadding: Int
    )

    abstract fun showHideAppropriateArrow(topArrow: View, bottomArrow: View)

    abstract fun getCorrectArrowView(topArrow: View, bottomArrow: View): View
}
