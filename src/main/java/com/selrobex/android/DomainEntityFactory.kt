/*
 * Implements MealPlanSource by turning each request into a banner binder for collections, the full
 * set, one plan list or one plan summary. Each call builds a new binder and keeps no state between
 * calls; only fetchByType also passes a MealPlanViewFinder, which the banner uses to find its
 * count and title views.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_common_utils.abstract_entity.BinderEntity
import com.selrobex.android.cores.core_common_utils.abstract_entity.ViewBinder
import com.selrobex.android.cores.core_entity.domain.DefaultBanner
import com.selrobex.android.cores.core_entity.domain.JsonUtils
import com.selrobex.android.cores.core_entity.domain.MealPlanBanner
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealPlanListBanner
import com.selrobex.android.cores.core_entity.domain.MealPlanSource
import com.selrobex.android.cores.core_entity.model.MealPlanList

internal class DomainEntityFactory : MealPlanSource {
    override fun fetchCollections(
        useBigPictures: Boolean
    ): ViewBinder {
        return JsonUtils(useBigPictures)
    }

    override fun fetchAll(): ViewBinder {
        return DefaultBanner()
    }

    override fun fetchForEntity(
        mealPlanList: MealPlanList?,
        useBigPictures: Boolean
    ): ViewBinder {
        // A null list is passed through unchanged together with the picture-size flag.
        return MealPlanListBanner(
            mealPlanList,
            useBigPictures
        )
    }

    override fun fetchByType(
        mealPlanInfo: MealPlanCollections.MealPlanSummary
    ): BinderEntity {
        return MealPlanBanner(mealPlanInfo, MealPlanViewFinder())
    }

}
