/*
 * A portion entry that also carries an int date and a meal type.
 */
package com.selrobex.android.cores.core_entity.domain;

import com.selrobex.android.cores.core_common_utils.utils.IMealType;

public interface MealPortionEntry extends PortionEntity {
    int getDateInt();

    IMealType getMealType();
}
