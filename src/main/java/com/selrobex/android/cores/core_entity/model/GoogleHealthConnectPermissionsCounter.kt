/*
 * Holds four mutable integer counters for read and write permission kinds, each starting at 0. The
 * read-steps and read-calories pair comes through CountersProvider, while the write pair is
 * reachable only through this class.
 */
package com.selrobex.android.cores.core_entity.model

import com.selrobex.android.cores.core_common_utils.abstract_entity.CountersProvider

/**
 * Because all four counters are constructor properties of a data class, equals, hashCode, copy and
 * toString use every counter, including values changed later through the setters.
 */
data class GoogleHealthConnectPermissionsCounter constructor(
    private var writeNutritionCounter: Int = 0,
    private var writeTotalCaloriesBurnedCounter: Int = 0,
    private var readTotalCaloriesBurnedCounter: Int = 0,
    private var readStepsCounter: Int = 0
): CountersProvider {
    override fun getReadStepsCounter(): Int {
        return readStepsCounter
    }

    /**
     * Stores the value as given, with no range check, so negative counts are kept too.
     */
    override fun setReadStepsCounter(count: Int) {
        this.readStepsCounter =  count
    }

    override fun setReadTotalCaloriesBurnedCounter(count: Int) {
        this.readTotalCaloriesBurnedCounter = count
    }

    override fun getReadTotalCaloriesBurnedCounter(): Int {
        return readTotalCaloriesBurnedCounter
    }

    /**
     * These write accessors carry no override, so they are not CountersProvider members and need a
     * reference of this concrete type.
     */
    fun getWriteNutritionCounter(): Int {
        return writeNutritionCounter
    }

    fun getWriteTotalCaloriesBurnedCounter(): Int {
        return writeTotalCaloriesBurnedCounter
    }

    fun setWriteNutritionCounter(count: Int) {
        this.writeNutritionCounter = count
    }

    fun setWriteTotalCaloriesBurnedCounter(count: Int) {
        this.writeTotalCaloriesBurnedCounter = count
    }
}
