package com.selrobex.android.ui;

import com.selrobex.android.cores.core_entity.domain.MealType;

/**
 * An entry shown as a row of a meal's list: its title and the meal it belongs to.
 */
public interface MealListItem {
    String getTitle();

    MealType getMealType();
}
