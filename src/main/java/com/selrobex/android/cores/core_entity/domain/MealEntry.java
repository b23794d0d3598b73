/*
 * Extends the portion and schedulable-food contracts with a meal type and an integer date.
 */
package com.selrobex.android.cores.core_entity.domain;

import com.selrobex.android.cores.core_common_utils.utils.IMealType;

public interface MealEntry extends PortionEntry, ScheduleableFood {
    IMealType getMealType();

    int getDateInt();
}
