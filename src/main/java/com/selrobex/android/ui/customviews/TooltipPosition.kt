/*
 * Places a tooltip above (Top) or below (Bottom) a highlighted cut-out rectangle, then lays out
 * its arrow and background inside the tooltip view. getTooltipX and getTooltipY compute the
 * tooltip's position from the cut-out bounds. layout is then called with the tooltip's bounds and
 * its already measured child views. It picks the arrow that faces the cut-out, clamps that arrow's
 * horizontal position over the background, and places the arrow and the background. The two
 * constants differ in which arrow they use, their Y formula, and whether the arrow and the 12dp
 * background shift sit at the tooltip's bottom or its top.
 */
package com.selrobex.android.ui.customviews

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.cores.core_utils.UIUtils

enum class TooltipPosition 
{
    Top 
    {
        // The tooltip sits above the cut-out, so the arrow at its bottom edge points down at it.
        override fun pickArrow(topArrow: View, bottomArrow: View): View = bottomArrow

        // Stacks tooltip, arrow and padding above the cut-out; gap is unused here. Example:
        // cut-out top 500, height 200, arrow 20 and padding 10 give 500 - 200 - 20 - 10 = 270.
        override fun getTooltipY(tooltipHeight: Int, cutOutArea: RectF, arrowHeight: Int, gap: Int, padding: Int) = (cutOutArea.top - tooltipHeight) - arrowHeight - padding
        
        override fun layoutArrow(
            tooltipView: FSTooltipCustomView,
            arrowView: View,
            x: Float,
            arrowWidth: Int,
            arrowHeight: Int,
            tooltipTop: Int,
            tooltipBottom: Int
        ) {
            // The cast requires margin-carrying layout params. The arrow's bottom is anchored at
            // the tooltip's bottom minus its bottom padding and margin, and the arrow extends
            // arrowHeight upward from there.
            val params = arrowView.layoutParams as ViewGroup.MarginLayoutParams
            val bottom = tooltipBottom - tooltipView.paddingBottom - params.bottomMargin
            arrowView.layout(
                x.toInt(),
                bottom - arrowHeight,
                x.toInt() + arrowWidth,
                bottom
            )
        }
        
        override fun layoutBackground(
            tooltipView: FSTooltipCustomView,
            tooltipBgView: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            paddingLeft: Int,
            paddingTop: Int,
            paddingRight: Int,
            paddingBottom: Int
        ) {
            // Keeps the background's height but moves it up by 12dp, leaving room beneath it for
            // the bottom arrow.
            tooltipBgView.layout(
                left + paddingLeft,
                top + paddingTop - UIUtils.dpToPx(tooltipView.context, 12),
                right - paddingRight,
                bottom - paddingBottom - UIUtils.dpToPx(tooltipView.context, 12)
            )
        }
    },
    Bottom 
    {
        // Below the cut-out, the arrow at the tooltip's top points up at it.
        override fun pickArrow(topArrow: View, bottomArrow: View): View = topArrow
        
        // Places the tooltip arrowHeight below the cut-out's bottom, pulled back up by gap;
        // tooltipHeight and padding are unused. Example: bottom 300, arrow 20 and gap 8 give 312.
        override fun getTooltipY(
            tooltipHeight: Int, 
            cutOutArea: RectF, 
            arrowHeight: Int,
            gap: Int, 
            padding: Int
        ) = cutOutArea.bottom + arrowHeight - gap
        
        override fun layoutArrow(
            tooltipView: FSTooltipCustomView,
            arrowView: View,
            x: Float,
            arrowWidth: Int,
            arrowHeight: Int,
            tooltipTop: Int,
            tooltipBottom: Int
        ) {
            val params = arrowView.layoutParams as ViewGroup.MarginLayoutParams
            // Mirrors Top: the arrow starts below the tooltip's top padding and top margin and
            // grows arrowHeight downward.
            val top = tooltipTop + tooltipView.paddingTop + params.topMargin
            arrowView.layout(
                x.toInt(),
                top,
                x.toInt() + arrowWidth,
                top + arrowHeight
            )
        }
        
        override fun layoutBackground(
            tooltipView: FSTooltipCustomView,
            tooltipBgView: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            paddingLeft: Int,
            paddingTop: Int,
            paddingRight: Int,
            paddingBottom: Int
        ) {
            // Moves the background down by 12dp, freeing space above it for the top arrow.
            tooltipBgView.layout(
                left + paddingLeft,
                top + paddingTop + UIUtils.dpToPx(tooltipView.context, 12),
                right - paddingRight,
                bottom - paddingBottom + UIUtils.dpToPx(tooltipView.context, 12)
            )
        }
    };
    
    // Returns whichever of the two arrow views faces the cut-out for this position.
    abstract fun pickArrow(topArrow: View, bottomArrow: View): View
    
    // Each constant uses a different subset of these arguments to derive the tooltip's Y from the
    // cut-out.
    abstract fun getTooltipY(
        tooltipHeight: Int, 
        cutOutArea: RectF, 
        arrowHeight: Int, 
        gap: Int, 
        padding: Int
    ): Float
    
    // Left-aligns the tooltip with the cut-out unless that would pass screenWidth, in which case
    // it right-aligns with the cut-out's right edge; offset is subtracted either way. Example:
    // screen 1080, width 600, cut-out 600 to 900, offset 16. Since 1200 exceeds 1080, X is 900 -
    // 600 - 16 = 284.
    fun getTooltipX(
        screenWidth: Int, 
        tooltipWidth: Int, 
        cutOutArea: RectF, 
        offset: Int
    ): Float = 
        when
        {
            cutOutArea.left + tooltipWidth > screenWidth -> (cutOutArea.right - tooltipWidth) - offset
            else                                         -> cutOutArea.left - offset
        }
    
    // Reads measured sizes, so the arrow and background must already have been measured; before a
    // measure pass those sizes are 0. anchorX must be in the same coordinate space as
    // tooltipView.x, because the clamped arrow X is made relative by subtracting tooltipView.x.
    open fun layout(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        arrowTopView: View,
        arrowBottomView: View,
        tooltipBgView: View,
        tooltipView: FSTooltipCustomView,
        anchorX: Float,
        minimumPadding: Float) 
    {
        // Only the picked arrow is laid out here; the other arrow view is left as it is.
        val arrowView = pickArrow(arrowTopView, arrowBottomView)
        val paddingTop = tooltipView.paddingTop
        val paddingLeft = tooltipView.paddingLeft
        val paddingRight = tooltipView.paddingRight
        val paddingBottom = tooltipView.paddingBottom
        val arrowWidth = arrowView.measuredWidth
        val arrowHeight = arrowView.measuredHeight
        val bgWidth = tooltipBgView.measuredWidth
        val arrowToNearestEdgeX = 
            clampToEdges(
                tooltipView.x, 
                anchorX, 
                bgWidth, 
                arrowWidth, 
                paddingLeft, 
                paddingRight, 
                minimumPadding
            )

        // Arrow and background placement are independent of each other; both receive the same
        // tooltip bounds.
        layoutArrow(
            arrowView = arrowView,
            x = difference(arrowToNearestEdgeX, tooltipView.x),
            arrowWidth = arrowWidth,
            arrowHeight = arrowHeight,
            tooltipTop = top,
            tooltipBottom = bottom,
            tooltipView = tooltipView
        )

        layoutBackground(
            tooltipView,
            tooltipBgView, 
            left, 
            top, 
            right, 
            bottom, 
            paddingLeft, 
            paddingTop, 
            paddingRight, 
            paddingBottom
        )
    }
    
    // Turns the clamped arrow position into an offset from tooltipView.x. Example: arrow at 238
    // with the tooltip at 100 gives 138.
    private fun difference(first: Float, second: Float) = first - second
    
    // Keeps the arrow within the tooltip background, honouring the minimum padding at both edges
    private fun clampToEdges(
        tooltipX: Float,
        anchorX: Float,
        bgWidth: Int,
        measuredArrowWidth: Int,
        paddingLeft: Int,
        paddingRight: Int,
        minimumPadding: Float
    ): Float {
        // The background's right edge, counting both paddings.
        val lastValidPosition = tooltipX + bgWidth + paddingLeft + paddingRight
        return when {
            // Example: tooltipX 100, bgWidth 300, paddings 16, minimumPadding 8 and arrow 24 give
            // a threshold of 400, so anchorX 410 returns 368. The left threshold is 100 + 16 + 8 =
            // 124.
            anchorX > lastValidPosition - minimumPadding - measuredArrowWidth ->
                (tooltipX + bgWidth - minimumPadding - measuredArrowWidth)
            // With the example's values, anchorX 110 is below 124, so this returns 100 + 8 = 108.
            // Otherwise the arrow is centred on the anchor: anchorX 250 with a 24 wide arrow gives
            // 238, and an odd width such as 25 halves to 12 by integer division.
            anchorX < tooltipX + paddingLeft + minimumPadding                 ->
                tooltipX + minimumPadding
            else                                                              ->
                (anchorX - measuredArrowWidth / 2)
        }
    }
    
    // Implementations call View.layout on arrowView, using x as its left edge and the tooltip's
    // top or bottom as the vertical reference.
    abstract fun layoutArrow(
        tooltipView: FSTooltipCustomView,
        arrowView: View,
        x: Float,
        arrowWidth: Int,
        arrowHeight: Int,
        tooltipTop: Int,
        tooltipBottom: Int
    )
    
    // Implementations inset the background by the tooltip's paddings and shift it 12dp vertically,
    // away from the arrow side.
    abstract fun layoutBackground(
        tooltipView: FSTooltipCustomView,
        tooltipBgView: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        paddingLeft: Int,
        paddingTop: Int,
        paddingRight: Int,
        paddingBottom: Int
    )
}
