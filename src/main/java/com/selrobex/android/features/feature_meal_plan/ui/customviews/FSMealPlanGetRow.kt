/*
 * Shows one published meal plan summary as a clickable row: it inflates its binding into itself,
 * fills a day-count text and a nutrients text from the summary, and sets margins on its parent's
 * layout params. Callers pass the summary to the suspending bindSummary, which stores it and then
 * refreshes the texts. Clicks on the whole row go to the listener given through
 * setOnRowClickListener.
 */
package com.selrobex.android.features.feature_meal_plan.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.cores.core_entity.model.PublishedMealPlanSummary
import com.selrobex.android.util.Utils
import bindings.MealPlanGetRowBinding
import com.selrobex.android.R.dimen as DimenIds

class FSMealPlanGetRow : ConstraintLayout {
    /**
     * Inflated with this as parent at construction, so the binding's views sit directly inside the
     * row.
     */
    private val binding = MealPlanGetRowBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Pixel margin used for left, right and bottom in onMeasure, with top kept at 0; a new value
     * only applies at the next measure.
     */
    var viewMargin: Int = resources.getDimensionPixelOffset(DimenIds.mealPlanRowMargin)
    /**
     * Stays null until bindSummary; while it is null, refreshTexts changes nothing.
     */
    var publishedMealPlanSummary: PublishedMealPlanSummary? = null

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    fun setOnRowClickListener(clickListener: View.OnClickListener) {
        setOnClickListener(clickListener)
    }

    private suspend fun refreshTexts() {
        // The day-count text comes from Utils.getFSMealPlanEnergyString with dayCount, and the
        // nutrients text comes from the summary's own toCustomString.
        publishedMealPlanSummary?.apply {
            binding.dayCountText.text = Utils.getFSMealPlanEnergyString(context, dayCount)
            binding.nutrientsText.text = nutrients.toCustomString(context)
        }
    }

    suspend fun bindSummary(publishedMealPlanSummary: PublishedMealPlanSummary) {
        // The field is set before refreshing because refreshTexts reads the field and not the
        // argument.
        this.publishedMealPlanSummary = publishedMealPlanSummary
        refreshTexts()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Margins are written after super.onMeasure, so they act on the parent's layout and not
        // this measure. With viewMargin 16 they become left 16, top 0, right 16, bottom 16. Params
        // of any other type keep their margins.
        when (layoutParams) {
            is LinearLayout.LayoutParams -> {
                (layoutParams as LinearLayout.LayoutParams).setMargins(
                    viewMargin,
                    0,
                    viewMargin,
                    viewMargin
                )
            }
            is ConstraintLayout.LayoutParams -> {
                (layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    viewMargin,
                    0,
                    viewMargin,
                    viewMargin
                )
            }
        }
    }
}
