/*
 * Sets the spacing around each RecyclerView item. Adapter position 0 uses its own first margins on
 * all four sides, and every later position uses the regular spacing. Whichever item is last gets
 * lastBottomSpacing as its bottom offset instead.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class MealPlanItemDecoration(
    private val firstHorizontalMargin: Int,
    private val firstVerticalMargin: Int,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val lastBottomSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // A missing adapter counts as zero items, so the last index is -1 and no real position
        // takes lastBottomSpacing.
        val intentCount = parent.adapter?.itemCount ?: 0
        val viewPosition = parent.getChildAdapterPosition(view)
        // Negative positions, such as RecyclerView.NO_POSITION for a view no longer bound, fall
        // through both branches and leave outRect as it was.
        if (viewPosition > 0) {
            outRect.apply {
                left = horizontalSpacing
                right = horizontalSpacing
                top = verticalSpacing
                bottom = verticalSpacing
                if (viewPosition == intentCount - 1) bottom = lastBottomSpacing
            }
        } else if (viewPosition == 0) {
            outRect.apply {
                left = firstHorizontalMargin
                right = firstHorizontalMargin
                top = firstVerticalMargin
                bottom = firstVerticalMargin
                // With a single item, position 0 is also the last. For example, itemCount 1 gives
                // 1 - 1 == 0, so its bottom becomes lastBottomSpacing instead of
                // firstVerticalMargin.
                if (viewPosition == intentCount - 1) bottom = lastBottomSpacing
            }
        }
    }
}
