package com.selrobex.android.cores.core_entity.domain;

import com.selrobex.android.cores.core_common_utils.utils.IMealType;

/** A food that can be put in the diary: the meal and day it goes to, and its portion. */
public interface ScheduleableFood {
    IMealType getMealType();

    int getDateInt();

    double getPortionAmount();

    long getPortionId();
}
