/*
 * Shows meal plan carousel items in a RecyclerView that seems endless: it reports a fixed count
 * and maps each position back into the item list by remainder. Each holder gets its item in
 * onBindViewHolder and then fills in a title, a summary text built from the item's day count, and
 * a remote image. Tapping an item opens the meal plan screen, and only premium users get the
 * item's catalogue, summary and source extras. setItems swaps the whole list and redraws every
 * row.
 */
package com.selrobex.android.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.model.MealPlanCarouselItem
import com.selrobex.android.gallery.MealPlanSummaryImageView
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceRegistry
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ImageCarouselAdapter(
    private val abstractFragment: AbstractFragment,
    private val newItems: List<MealPlanCarouselItem>,
    private val coroutineScope: CoroutineScope
) : RecyclerView.Adapter<ImageCarouselAdapter.ImageCarouselViewHolder>() {

    /**
     * Starts as the constructor list, and only setItems replaces it. When it is empty getItemCount
     * returns 0, so no bind runs and the remainder never divides by zero.
     */
    private var currentItems: List<MealPlanCarouselItem> = newItems

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageCarouselViewHolder {

        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                LayoutIds.image_carousel_item,
                parent,
                false
            )
        return ImageCarouselViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageCarouselViewHolder, realPosition: Int) {
        // Positions wrap around the list, so with 3 items position 7 shows item 1 (7 % 3).
        val i = realPosition % currentItems.size
        holder.apply {
            carouselItem = currentItems[i]
            bindViews(i)
        }
    }

    // Fixed large count while there are items; positions wrap around the item list so the carousel
    // keeps scrolling
    override fun getItemCount(): Int {
        return if (currentItems.isEmpty()) 0 else 10000
    }

    fun setItems(newItem: List<MealPlanCarouselItem>) {
        // Every visible holder is rebound, because there is no per-item diffing.
        currentItems = newItem
        notifyDataSetChanged()
    }

    inner class ImageCarouselViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                itemClicked()
            }
        }

        /**
         * Assigned in onBindViewHolder just before bindViews, and later read by bindViews and by
         * the click handler.
         */
        lateinit var carouselItem: MealPlanCarouselItem

        private fun itemClicked() {
            val intent = Intent().apply {
                putExtra("parcelable_meal_plan_catalogue", carouselItem.mealPlanCatalogue)
                putExtra("parcelable_fs_meal_plan_summary", carouselItem.publishedMealPlanSummary)
            }

            // Non-premium users reach the same screen through a coroutine with an empty Intent, so
            // the extras built above are not passed on.
            if (!PremiumStatusManager.getInstance().isPremium()) {
                coroutineScope.launch {
                    abstractFragment.launchScreen(GlobalNavigatorKey.FSMealPlan, Intent())
                }
            } else {
                // The premium path adds the came_from source to the item's extras and launches
                // right away, without a coroutine.
                intent.putExtra(
                    "came_from",
                    CameFromSourceRegistry.getInstance().getSource(CameFromSourceEnumMappingKey.FsMealPlanDiary)
                )
                abstractFragment.launchScreen(GlobalNavigatorKey.FSMealPlan, intent)
            }
        }

        fun bindViews(i: Int) {
            itemView.apply {
                findViewById<TextView>(ViewIds.carousel_title).also {
                    it.text = carouselItem.name
                }

                // Only the summary is filled inside a coroutine on coroutineScope. The title and
                // image are set directly.
                coroutineScope.launch {
                    findViewById<TextView>(ViewIds.carousel_summary).text =
                        Utils.getFSMealPlanEnergyString(this@ImageCarouselViewHolder.itemView.context, carouselItem.getDayCount())
                }

                findViewById<MealPlanSummaryImageView>(ViewIds.carousel_image).also {
                    // Clears the load state left over from the item this recycled view showed
                    // before, then starts loading this item's carousel image URL.
                    it.setImgLoaded(false)
                    it.setRemoteURI(carouselItem.mealPlanCatalogue.displayProperties.carouselImageUrl)
                    it.setLocalURI(null)
                    it.startLoad(this@ImageCarouselViewHolder.itemView.context)
                }
            }
        }
    }
}
