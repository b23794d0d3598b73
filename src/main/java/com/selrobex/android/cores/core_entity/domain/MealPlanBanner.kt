/*
 * Shows the "you are on a meal plan" banner when the given meal plan is active. The title and
 * subtitle views are looked up through the caller's ViewsProvider: the subtitle gets the plan name
 * and the title gets the formatted plan count. The other three banners are then hidden. When the
 * plan is not active, bindBanner changes nothing, so whatever visibility was set before stays.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.abstract_entity.BannerHost
import com.selrobex.android.R.string as Strings

class MealPlanBanner(
    private val mealPlanInfo: MealPlanCollections.MealPlanCollectionType,
    private val bannerViewsProvider: ViewsProvider
) : MealPlanBanners(), BannerHost {

    /**
     * Either getter may return null, and that text is then simply not set.
     */
    interface ViewsProvider {
        fun getTitleView(bannerView: View): TextView?
        fun getSubtitleView(bannerView: View): TextView?
    }

    override fun onAttach(context: Context) {
        bindBanner(context)
    }

    fun bindBanner(ctx: Context) {
        if (mealPlanInfo.isActive()) {
            // With no holder view both lookups give null and no text is set, but the holder is
            // still shown and the others hidden.
            val subtitleView = youAreOnMealPlanHolder?.let { bannerViewsProvider.getSubtitleView(it) }
            val titleView = youAreOnMealPlanHolder?.let { bannerViewsProvider.getTitleView(it) }
            subtitleView?.text = mealPlanInfo.name()
            // The count is turned into text before formatting, so a count of 3 is passed to the
            // format as "3".
            titleView?.text = String.format(
                ctx.getString(Strings.mealPlanCountFormat),
                mealPlanInfo.count().toString()
            )
            showYouAreOnMealPlanHolder()
            hideCarouselBanner()
            hideMealPlannerBanner()
            hideReminderPromotion()
        }
    }
}
