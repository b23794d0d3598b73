/*
 * Binds meal plan carousel items in a list that loops. getItemCount reports 10000 for any
 * non-empty list, and bindItem maps each position back into currentList by modulo. setItems hands
 * the list to ListAdapter's submitList, where ItemDiffCallback does the diffing. Each holder hides
 * its summary view once, when it is created. bindViews sets the title, launches the energy text on
 * the supplied scope, and restarts the image load. getCarouselItem maps a position to the item one
 * step before the one bindItem binds there.
 */
package com.selrobex.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.model.MealPlanCarouselItem
import com.selrobex.android.gallery.MealPlanSummaryImageView
import com.selrobex.android.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PremiumInterceptMealPlansCarouselListAdapter(private val coroutineScope: CoroutineScope) :
    ListAdapter<MealPlanCarouselItem, RecyclerView.ViewHolder>(
        ItemDiffCallback()
    ) {
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindItem(holder as MealPlansCarouselViewHolder, position)
    }

    fun bindItem(
        holder: MealPlansCarouselViewHolder,
        position: Int
    ) {
        // The list repeats: with 3 items, position 7 binds index 1.
        val carouselPosition = position % currentList.size

        val carouselItem = currentList[carouselPosition]
        // carouselItem is lateinit, so it must be assigned before bindViews reads it, or the read
        // throws.
        holder.carouselItem = carouselItem
        holder.bindViews(carouselPosition)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MealPlansCarouselViewHolder {
        return LayoutInflater.from(parent.context).let {
            val view = it.inflate(LayoutIds.meal_plans_carousel_item, parent, false)
            MealPlansCarouselViewHolder(view)
        }
    }

    inner class MealPlansCarouselViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView){

        lateinit var carouselItem: MealPlanCarouselItem

        init {
            // Visibility is set only here. bindViews later changes the summary's text but never
            // shows it again.
            itemView.findViewById<View>(ViewIds.meal_plan_summary).setVisibleOrGone(false)
        }

        fun bindViews(position: Int) {
            itemView.findViewById<TextView>(ViewIds.meal_plan_title).text =
                carouselItem.name
            // The summary text is set whenever the coroutine runs on coroutineScope, so it can
            // arrive after the title and image load have started.
            coroutineScope.launch {
                itemView.findViewById<TextView>(ViewIds.meal_plan_summary).text =
                    Utils.getFSMealPlanEnergyString(itemView.context, carouselItem.getDayCount())
            }
            val mealPlanSummaryImageView: MealPlanSummaryImageView =
                itemView.findViewById(ViewIds.meal_plan_image)
            // Holders are reused for other positions, so the load state is reset on every bind.
            // The remote URI is set and the local one cleared before startLoad runs.
            mealPlanSummaryImageView.setImgLoaded(false)
            mealPlanSummaryImageView.setRemoteURI(carouselItem.mealPlanCatalogue.displayProperties.carouselImageUrl)
            mealPlanSummaryImageView.setLocalURI(null)
            mealPlanSummaryImageView.startLoad(itemView.context)
        }
    }

    /**
     * With 3 items, position 7 gives remainder 1 and index 0. Position 6 gives remainder 0, which
     * becomes 3, so index 2. Position p therefore returns the item that bindItem binds at p minus
     * 1.
     */
    fun getCarouselItem(position: Int): MealPlanCarouselItem {
        var carouselItemPosition = position % currentList.size
        // a remainder of 0 maps to the last item of the list
        if (carouselItemPosition == 0) {
            carouselItemPosition = currentList.size
        }
        return currentList[carouselItemPosition - 1]
    }

    fun setItems(items: List<MealPlanCarouselItem>) {
        submitList(items)
    }

    override fun getItemCount(): Int {
        // Zero for an empty list keeps the modulo in bindItem and getCarouselItem from dividing by
        // zero.
        return if (currentList.isEmpty()) 0 else 10000
    }
}
