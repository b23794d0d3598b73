/*
 * Binds one meal plan row of the explore list and forwards taps on it. The Factory inflates the
 * row layout, and the click listener is set once at construction. refreshRow stores the current
 * item, which the listener reads on each tap, and fills in the background colour, title, subtitle
 * and image. A tap before the first refreshRow does nothing.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogue
import com.selrobex.android.gallery.MealPlanSummaryImageView
import com.selrobex.android.gallery.RemoteImageView

class MealPlansExploreItemViewHolder(
    view: View,
    mealPlansExploreItemAction: MealPlanCallback
) :
    RecyclerView.ViewHolder(view) {
    private val rootView: View
    /**
     * Null until refreshRow runs. It is replaced on each bind, so a recycled holder reports the
     * row it currently shows.
     */
    private var exploreItem: MealPlanDayItem? = null

    init {
        rootView = view
        rootView.setOnClickListener {
            exploreItem?.let { mealPlanItem ->
                mealPlansExploreItemAction.onMealPlanUpdated(mealPlanItem)
            }
        }
    }

    /**
     * Inflates without attaching, because the RecyclerView adds the holder's view itself.
     */
    companion object Factory {
        fun create(
            parent: ViewGroup,
            mealPlansExploreItemAction: MealPlanCallback
        ): MealPlansExploreItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    LayoutIds.mealPlansExploreItem,
                    parent,
                    false
                )
            return MealPlansExploreItemViewHolder(view, mealPlansExploreItemAction)
        }
    }

    /**
     * The loaded flag and both URIs are set before startLoad begins the load. The same view is
     * fetched again as a RemoteImageView to start it.
     */
    private fun bindImage(context: Context, mealPlan: MealPlanCatalogue) {
        itemView.findViewById<MealPlanSummaryImageView>(IdResources.mealPlanImage).setImgLoaded(false)
        itemView.findViewById<MealPlanSummaryImageView>(IdResources.mealPlanImage)
            .setRemoteURI(mealPlan.displayProperties.carouselImageUrl)
        itemView.findViewById<MealPlanSummaryImageView>(IdResources.mealPlanImage).setLocalURI(null)
        itemView.findViewById<RemoteImageView>(IdResources.mealPlanImage).startLoad(context)
    }

    suspend fun refreshRow(
        mealPlanDayItem: MealPlanDayItem,
        position: Int
    ) {
        exploreItem = mealPlanDayItem
        // When mealPlan is null, only exploreItem changes and the views keep their earlier
        // content.
        mealPlanDayItem.mealPlan?.let { mealPlanRecord ->
            val backgroundColor = run {
                // The dark colour is used only in a dark theme and only when colorCodeDark is
                // non-empty. Otherwise colorCode is used, so an empty colorCodeDark in dark mode
                // falls back to colorCode.
                var backgroundColor: String = mealPlanRecord.mealPlanCatalogue.displayProperties.colorCode
                val isOverrideColor = UIUtilsHolder.uiUtils.isDarkTheme(itemView.context)
                if (isOverrideColor
                    && mealPlanRecord.mealPlanCatalogue.displayProperties.colorCodeDark.isNotEmpty()) {
                    backgroundColor = mealPlanRecord.mealPlanCatalogue.displayProperties.colorCodeDark
                }
                backgroundColor
            }
            // Color.parseColor throws IllegalArgumentException if the chosen string is not a
            // colour it can parse.
            itemView.findViewById<View>(IdResources.itemBackground).setBackgroundColor(Color.parseColor(backgroundColor))
            itemView.findViewById<TextView>(IdResources.itemTitle).text = mealPlanRecord.name
            itemView.findViewById<TextView>(IdResources.itemSubtitle).text = "examplebrand - ${itemView.context.getString(StringIds.subtitleSuffix)}"
            bindImage(itemView.context, mealPlanRecord.mealPlanCatalogue)
        }
    }
}
