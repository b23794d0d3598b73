/*
 * Positions a tooltip bubble next to a highlighted cut-out rectangle during the tour. A caller
 * passes the cut-out and a margin through updateCutOutArea, which stores them and requests a
 * layout. onLayout then picks a TooltipPosition, above or below. It hands the view's x, y and
 * arrow placement to that position, aiming the arrow at the cut-out's horizontal centre. Child
 * views are found once through findCachedView and reused. The background and both arrow holders
 * are also reported as the clickable views.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.config.DebugSettings
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.tour.TourOverlay
import com.selrobex.android.util.logging.DebugLogger

class FSTooltipCustomView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet), TourOverlay {

    /**
     * Maps view ids to children, and a null entry counts as a miss, so the lookup is retried.
     */
    private val viewCache = HashMap<Int, View?>()
    /**
     * These three fields are set in init from the inflated layout. A missing id leaves a field
     * null, and getClickableViews passes it on unchanged.
     */
    var bg: View?
    var arrow: View?
    var bottom_arrow: View?
    private val arrowOffsetProvider: Lazy<Float> = lazy { resources.getDimension(DimenIds.tooltip_arrow_x_offset) }
    val arrowXOffsetFromEdge: Float
        get() = arrowOffsetProvider.value
    /**
     * Until updateCutOutArea is called, this is a zero-size rectangle at the origin, and any
     * layout positions against it.
     */
    var cutOutArea: RectF = RectF()

    init {
        LayoutInflater.from(context).inflate(LayoutIds.fs_tooltip_custom_view, this)

        bg = findCachedView(ViewIds.tooltip_bg_view) as ConstraintLayout?
        arrow = findCachedView(ViewIds.tool_tip_top_arrow_holder) as FrameLayout?
        bottom_arrow = findCachedView(ViewIds.tool_tip_bottom_arrow_holder) as FrameLayout?
    }

    /**
     * This is the gap between the cut-out and the tooltip. computePosition uses it as the margin,
     * and computeY receives it as well.
     */
    var extraSpace: Int = 0

    // Places the tooltip above the cut-out when it would not fit below it
    private fun computePosition(parentHeight: Int, tooltipHeight: Int, cutOut: RectF, cutOutMargin: Int): TooltipPosition {
        val cutOutSpaceFromTooltip = cutOutMargin
        // For example, a cut-out bottom of 900, a margin of 20 and a tooltip height of 200 in a
        // 1000-high parent give 1120 > 1000, so Top is chosen. A bottom of 700 gives 920, so
        // Bottom is chosen. An exact fit equal to parentHeight also stays Bottom.
        return if ((cutOut.bottom + cutOutSpaceFromTooltip + tooltipHeight) > parentHeight) {
            TooltipPosition.Top
        } else TooltipPosition.Bottom
    }

    override fun clearTourAnimation() {
        clearAnimation()
    }

    override fun updateCutOutArea(cutOutArea: RectF, extraSpace: Int) {
        // All positioning happens in onLayout, so storing the values and then requesting a layout
        // is what makes a new cut-out take effect.
        this.cutOutArea = cutOutArea
        this.extraSpace = extraSpace
        requestLayout()
    }

    public override fun getClickableViews(): List<View?> {
        // The list contains nulls for any of the three views not found during init.
        return listOf(bg, arrow, bottom_arrow)
    }

    override fun getCloseView(): View? {
        return findCachedView(ViewIds.fs_tooltip_close) as FSImageView?
    }

    fun getVisibleState(): Int {
        return visibility
    }

    override fun getBodyTextView(): TextView {
        return findCachedView(ViewIds.fs_tooltip_text) as TextView
    }

    override fun setVisibleState(state: Int) {
        visibility = state
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // These are measured sizes, so measurement must already have run. Positioning bounds come
        // from the parent's measured size rather than from this view's own frame.
        val bgViewWidth = (findCachedView(ViewIds.tooltip_bg_view) as ConstraintLayout).measuredWidth
        val bgViewHeight = (findCachedView(ViewIds.tooltip_bg_view) as ConstraintLayout).measuredHeight
        val parentWidth = (parent as View).measuredWidth
        val parentHeight = (parent as View).measuredHeight
        // This is the cut-out's horizontal centre, for example left 100 and right 300 give 200.
        val arrowX: Float = cutOutArea.left + (cutOutArea.right - cutOutArea.left) / 2
        val position = computePosition(parentHeight, bgViewHeight, cutOutArea, extraSpace)
        // Setting x and y moves the view through its translation, on top of the frame its parent
        // laid out.
        x = position.computeX(parentWidth, bgViewWidth, cutOutArea, paddingLeft)
        y = position.computeY(bgViewHeight, cutOutArea, extraSpace, paddingTop, paddingBottom)
        val arrowViewFs = (findCachedView(ViewIds.tool_tip_top_arrow_holder) as FrameLayout)
        val bottomArrowViewFs = (findCachedView(ViewIds.tool_tip_bottom_arrow_holder) as FrameLayout)
        val bgViewFs = (findCachedView(ViewIds.tooltip_bg_view) as ConstraintLayout)
        // Both arrow holders and the background are handed to the position, which places the arrow
        // from the cut-out centre and the fixed edge offset.
        position.positionArrow(left, top, right, bottom, arrowViewFs, bottomArrowViewFs, bgViewFs, this, arrowX, arrowXOffsetFromEdge)
        // The full geometry is logged only when inspection is switched on in the debug settings.
        if (DebugSettings.getInstance().isInspectionEnabled()) {
            DebugLogger.log(
                    "FSTooltipCustomView",
                    "DA is inspecting tooltip: position $position left $left, top $top, right $right, bottom $bottom, "
                            + "paddingLeft $paddingLeft, paddingRight $paddingRight, paddingTop $paddingTop, "
                            + "paddingBottom $paddingBottom, x $x, y $y, bgViewWidth $bgViewWidth, arrowX $arrowX, "
                            + "arrowOffset $arrowXOffsetFromEdge")
        }
    }

    // Looks up a child view by id once and caches the result
    fun findCachedView(key: Int): View? {
        var view = viewCache[key]
        // findViewById runs only for a missing or null entry, so an id absent from the layout is
        // searched for on every call.
        if (view == null) {
            view = findViewById<View>(key)
            viewCache[key] = view
        }
        return view
    }
}
