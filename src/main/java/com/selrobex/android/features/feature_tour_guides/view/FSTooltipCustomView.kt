/*
 * Lays out a tooltip next to a highlighted rectangle (cutOutArea). On every layout pass it
 * compares the rectangle with the parent's measured height to choose above or below. The chosen
 * TooltipPosition then computes the view's x and y and places the arrow and background children.
 * Callers set cutOutArea and extraSpace before layout, because onLayout reads them directly each
 * time. The measured size of the background child and of the parent feed every calculation.
 */
package com.selrobex.android.features.feature_tour_guides.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.R
import databinding.FsTooltipViewBinding

class FSTooltipCustomView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet)  {
    /**
     * Inflates the tooltip layout with this view as its parent, so the background, arrows, text
     * and close view are children of this ConstraintLayout.
     */
    private val viewBinding = FsTooltipViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Alias for the view's own visibility: reading and writing it acts exactly as visibility does.
     */
    var visibleState: Int
        set(value) {
            this.visibility = value
        }
        get() = this.visibility

    /**
     * Rectangle the tooltip points at. onLayout reads it on every pass, so a change takes effect
     * on the next layout.
     */
    var cutOutArea: RectF = RectF()

    /**
     * Gap in pixels between the cut-out and the tooltip. It is used both to choose above or below
     * and to offset y.
     */
    var extraSpace: Int = 0

    val arrowXOffsetFromEdge: Float by lazy {
        resources.getDimension(R.dimen.tooltip_arrow_x_offset)
    }

    var bg: View? = viewBinding.tooltipBgView
    var arrow: View? = viewBinding.toolTipTopArrowHolder
    var bottom_arrow: View? = viewBinding.toolTipBottomArrowHolder
    val bodyTextView: TextView get() = viewBinding.fsTooltipText
    val closeView: View get() = viewBinding.closeView
    /**
     * Holds only the background and the two arrows; closeView and bodyTextView are not included,
     * and an entry is null if its var was set to null.
     */
    val clickableViews: List<View?> get() = listOf(
        bg,
        arrow,
        bottom_arrow
    )


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val tooltipBgViewWidth = viewBinding.tooltipBgView.measuredWidth
        val tooltipBgViewHeight = viewBinding.tooltipBgView.measuredHeight
        // Needs an attached parent, because the cast fails when parent is null.
        val parentView = parent as View
        val parentViewWidth = parentView.measuredWidth
        val parentViewHeight = parentView.measuredHeight
        // This is the horizontal centre of the cut-out, not half its width: left 100 and right 300
        // give 200. It is the arrow's target x.
        val halfCutOutAreaWidth = (cutOutArea.left + (cutOutArea.right - cutOutArea.left) / 2)

        val tooltipTooltipPosition = calculateTooltipPosition(
            parentHeight = parentViewHeight,
            tooltipBgHeight = tooltipBgViewHeight,
            cutOutArea = cutOutArea,
            extraSpace = extraSpace
        )
        // x and y are assigned before positionTooltipWithArrow runs, because that method reads
        // tooltipView.x to place the arrow.
        x = tooltipTooltipPosition.calculateTooltipLeftXPosition(
            parentWidth = parentViewWidth,
            tooltipBgWidth = tooltipBgViewWidth,
            cutOutArea = cutOutArea,
            paddingLeft = paddingLeft
        )

        y = tooltipTooltipPosition.calculateTooltipTopYPosition(
            tooltipBgHeight = tooltipBgViewHeight,
            cutOutArea = cutOutArea,
            extraSpace = extraSpace,
            parentPaddingTop = paddingTop,
            parentPaddingBottom = paddingBottom
        )

        val topArrowHolder = viewBinding.toolTipTopArrowHolder
        val bottomArrowHolder = viewBinding.toolTipBottomArrowHolder
        val tooltipBgView = viewBinding.tooltipBgView
        tooltipTooltipPosition.positionTooltipWithArrow(
            left = left,
            top = top,
            right = right,
            bottom = bottom,
            arrowTopView = topArrowHolder,
            arrowBottomView = bottomArrowHolder,
            tooltipBgView = tooltipBgView,
            tooltipView = this,
            arrowX = halfCutOutAreaWidth.toFloat(),
            arrowXOffsetFromEdge = arrowXOffsetFromEdge
        )
    }

    private fun calculateTooltipPosition(parentHeight: Int, tooltipBgHeight: Int, cutOutArea: RectF, extraSpace: Int): TooltipPosition {
        // The tooltip goes above when placing it below would overflow the parent. Example: bottom
        // 800 + extraSpace 16 + height 250 = 1066 > parent 1000, so the result is Top.
        return if (cutOutArea.bottom + extraSpace + tooltipBgHeight > parentHeight) {
            TooltipPosition.Top
        } else {
            TooltipPosition.Bottom
        }
    }
}
