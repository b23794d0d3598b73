/*
 * Implements MealPlanCollectionSource by mapping each request to a newly built banner object.
 * Requests cover a collection list, a default banner, the collections of one catalogue group, or a
 * single collection. Every call builds a fresh result with no caching and passes isRefresh through
 * unchanged. Only loadCollectionFor supplies a MealPlanViewBinder, which tells the banner which
 * views hold its title and subtitle.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_common_utils.abstract_entity.AsyncResult
import com.selrobex.android.cores.core_common_utils.abstract_entity.BannerHost
import com.selrobex.android.cores.core_entity.domain.DefaultBanner
import com.selrobex.android.cores.core_entity.domain.MealPlanBanner
import com.selrobex.android.cores.core_entity.domain.MealPlanCollectionSource
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealPlanCollectionsBanner
import com.selrobex.android.cores.core_entity.domain.MealPlanGroupBanner
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup

internal class MealPlanEntityFactory(): MealPlanCollectionSource {
    override fun loadCollections(isRefresh: Boolean): AsyncResult {
        return MealPlanCollectionsBanner(isRefresh)
    }

    override fun loadDefaultCollections(): AsyncResult {
        return DefaultBanner()
    }

    override fun loadCollectionsFor(
        mealPlanCatalogueGroup: MealPlanCatalogueGroup?,
        isRefresh: Boolean
    ): AsyncResult {
        // A null catalogue group is passed to the banner as is.
        return MealPlanGroupBanner(mealPlanCatalogueGroup, isRefresh)
    }

    override fun loadCollectionFor(mealPlanInfo: MealPlanCollections.MealPlanCollectionType): BannerHost? {
        return MealPlanBanner(mealPlanInfo, MealPlanViewBinder())
    }
}
