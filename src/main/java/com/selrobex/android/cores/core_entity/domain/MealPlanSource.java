/*
 * Contract whose fetches each return a ViewBinder: collections, one summary's type, everything, or
 * one list, with two of them taking a force-refresh flag.
 */
package com.selrobex.android.cores.core_entity.domain;

import com.selrobex.android.cores.core_common_utils.abstract_entity.ViewBinder;
import com.selrobex.android.cores.core_entity.model.MealPlanList;

public interface MealPlanSource {
    ViewBinder fetchCollections(boolean forceRefresh);

    ViewBinder fetchByType(MealPlanCollections.MealPlanSummary summary);

    ViewBinder fetchAll();

    ViewBinder fetchForEntity(MealPlanList list, boolean forceRefresh);
}
