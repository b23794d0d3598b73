/*
 * Row for one eaten entry, giving its entry id, serving amount, calories, a CheckedItem nutrition
 * summary and a BaseDomainObject.Displayable domain type.
 */
package com.selrobex.android.adapter;

import com.selrobex.android.cores.core_entity.domain.BaseDomainObject;
import com.selrobex.android.cores.core_entity.domain.CheckedItem;

public interface RecentlyEatenEntryRow extends RecentlyEatenRow {

    long getEntryId();

    double getServingAmount();

    CheckedItem getNutritionSummary();

    BaseDomainObject.Displayable getDomainType();

    double getCalories();
}
