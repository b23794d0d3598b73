/*
 * Row that shows a published meal plan's calories and nutrient text. bindPublishedMealPlanSummary
 * stores the summary and refreshes the two text views. It is a suspend function, so callers must
 * bind from a coroutine. Each measure pass writes side and bottom margins from a dimension
 * resource into the layout params, for LinearLayout or ConstraintLayout parents.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.cores.core_entity.domain.PublishedMealPlanSummary
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.util.NutritionFormatter

class FSMealPlanGetRow(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    /**
     * While this is null, refreshTexts leaves both text views unchanged.
     */
    var publishedMealPlanSummary: PublishedMealPlanSummary? = null
    var viewMargin = 0

    suspend fun bindPublishedMealPlanSummary(publishedMealPlanSummary: PublishedMealPlanSummary?) {
        // Binding null clears the stored summary but keeps the previously shown texts.
        this.publishedMealPlanSummary = publishedMealPlanSummary
        refreshTexts()
    }

    private suspend fun refreshTexts() {
        publishedMealPlanSummary?.let { summary ->
            val summaryTextView = findViewById<TextView>(ViewIds.calories_text)
            summaryTextView.text = NutritionFormatter.formatCalories(context, summary.calories)
            val additionalDetailsTextView = findViewById<TextView>(ViewIds.nutrients_text)
            additionalDetailsTextView.text = summary.nutrients.toDisplayText(context)
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LayoutIds._layout_fs_meal_plan_get_row, this)
        // The margin is read once, at construction.
        viewMargin = resources.getDimensionPixelOffset(DimenIds.meal_planner_indexitem_vertical_margin)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Only LinearLayout and ConstraintLayout parents receive the margins. The top margin is 0,
        // so rows are spaced only below and at the sides.
        if (layoutParams is LinearLayout.LayoutParams) {
            (layoutParams as LinearLayout.LayoutParams).apply {
                setMargins(viewMargin, 0, viewMargin, viewMargin)
            }
        } else if (layoutParams is ConstraintLayout.LayoutParams) {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(viewMargin, 0, viewMargin, viewMargin)
            }
        }
    }

    fun setClickListener(clickListener: View.OnClickListener) {
        setOnClickListener(clickListener)
    }
}
