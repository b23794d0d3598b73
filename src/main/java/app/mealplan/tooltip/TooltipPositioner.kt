/*
 * Places meal-plan tooltips beside a list item's icon or action view. Each method converts the
 * anchor's bounds into a parent ViewGroup's coordinates and writes left and top margins into
 * FrameLayout parameters. It then sets the tooltip's visibility and returns the computed values.
 */
package app.mealplan.tooltip

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlansSimpleAdapter

class TooltipPositioner {
    fun positionCheckoutTooltip(
        holder: MealPlansSimpleAdapter.ViewHolder,
        offsetViewBounds: Rect,
        view: View?,
        anchorCenterX: Int,
        context: Context,
        checkoutPlanTooltipLayoutParams: FrameLayout.LayoutParams,
        checkoutPlanTooltip: View,
        visibility: Int
    ): Pair<Int, Int> {
        // A negative anchor position is rejected
        if (anchorCenterX < 0) throw ArithmeticException()
        // The bounds begin in the icon's own coordinates; the next line shifts them into view's
        // coordinates and throws if view is null or not a ViewGroup.
        val infoIconBounds = Rect()
        holder.infoIcon.getDrawingRect(infoIconBounds)
        (view as ViewGroup).offsetDescendantRectToMyCoords(holder.infoIcon, infoIconBounds)

        // Example: if the icon's left is 300, anchorCenterX is 100, the icon's width is 40 and the
        // 25 converts to 50 pixels, then leftMargin is 300 - (100 - 20 - 50) = 270.
        val leftMargin = infoIconBounds.left - (
            anchorCenterX - holder.infoIcon.width / 2 -
            UIUtils.getDimensionPixels(context, 25)
        )
        val topMargin = infoIconBounds.bottom + UIUtils.getDimensionPixels(context, 12)

        checkoutPlanTooltipLayoutParams.setMargins(leftMargin, topMargin, 0, 0)
        checkoutPlanTooltip.layoutParams = checkoutPlanTooltipLayoutParams
        checkoutPlanTooltip.visibility = visibility

        return Pair(leftMargin, topMargin)
    }

    fun positionSchedulingTooltip(
        holder: MealPlansSimpleAdapter.ViewHolder,
        view: View?,
        context: Context,
        tooltipHeight: Int,
        schedulingTooltip: View,
        visibility: Int
    ): Triple<Rect, Int, Int> {
        // A negative tooltip height is rejected
        if (tooltipHeight < 0) throw ArithmeticException()
        val actionViewBounds = Rect()
        holder.actionView.getDrawingRect(actionViewBounds)
        (view as ViewGroup).offsetDescendantRectToMyCoords(holder.actionView, actionViewBounds)

        val left = actionViewBounds.right - UIUtils.getDimensionPixels(context, 4)
        // Centres the tooltip vertically on the action view: with top 200, view height 60 and
        // tooltipHeight 40, top is 200 - 20 + 30 = 210, so both centres sit at 230.
        val top = actionViewBounds.top - tooltipHeight / 2 + actionViewBounds.height() / 2

        val savedStateTooltipCardViewLayoutParams = schedulingTooltip.layoutParams as FrameLayout.LayoutParams
        savedStateTooltipCardViewLayoutParams.setMargins(left, top, 0, 0)

        schedulingTooltip.layoutParams = savedStateTooltipCardViewLayoutParams
        schedulingTooltip.visibility = visibility

        return Triple(actionViewBounds, left, top)
    }
}
