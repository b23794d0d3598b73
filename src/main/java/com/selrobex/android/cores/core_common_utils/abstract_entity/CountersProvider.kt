package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * How often Health Connect read permissions have been asked for, steps and calories burned apart.
 */
interface CountersProvider {
    fun getReadStepsCounter(): Int

    fun setReadStepsCounter(count: Int)

    fun getReadTotalCaloriesBurnedCounter(): Int

    fun setReadTotalCaloriesBurnedCounter(count: Int)
}
