package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.IMealType

/** A food that can be put in the diary: the meal and day it goes to, and its portion. */
interface ScheduleableFood {
    fun getMealType(): IMealType
    fun getDateInt(): Int
    fun getPortionAmount(): Double
    fun getPortionId(): Long
}
