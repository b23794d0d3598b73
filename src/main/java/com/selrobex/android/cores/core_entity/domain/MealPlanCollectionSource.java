/*
 * Contract for loading meal plan collections: all at once, by collection type, by catalogue group,
 * or the defaults. Each loader returns an AsyncResult, and two of them take a refresh flag.
 */
package com.selrobex.android.cores.core_entity.domain;

import com.selrobex.android.cores.core_common_utils.abstract_entity.AsyncResult;
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup;

public interface MealPlanCollectionSource {
    AsyncResult loadCollectionFor(MealPlanCollections.MealPlanCollectionType mealPlanCollectionType);

    AsyncResult loadCollections(boolean refresh);

    AsyncResult loadCollectionsFor(MealPlanCatalogueGroup mealPlanCatalogueGroup, boolean refresh);

    AsyncResult loadDefaultCollections();
}
