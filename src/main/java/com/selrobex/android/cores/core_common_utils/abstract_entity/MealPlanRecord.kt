/*
 * Declares the contract for a meal plan record. It has paired getters and setters for its
 * identity, text, type, timestamps, remote and external ids, extras and week numbers. Boolean
 * checks cover sync, save and day-coverage state. Day-indexed lookups return MealPlanEntry lists,
 * and copy operations produce a MealPlan. It also converts to ContentValues and has suspend calls
 * that take a Context.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.content.ContentValues
import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_entity.model.ShoppingListEntry
import java.io.Serializable

/**
 * A user's meal plan: its identity and sync state, its days and their entries.
 */
interface MealPlanRecord {
    fun getId(): Long
    fun setId(id: Long)
    fun getDescription(): String?
    fun setDescription(description: String?)
    fun getName(): String?
    fun setName(name: String?)
    fun getPlanType(): Int
    fun setPlanType(planType: Int)
    fun getUpdatedAt(): Long
    fun setUpdatedAt(updatedAt: Long)
    fun getRemoteId(): Long
    fun setRemoteId(remoteId: Long)
    fun getExternalId(): String?
    fun setExternalId(externalId: String?)
    fun getCreatedAt(): Long
    fun setCreatedAt(createdAt: Long)
    /**
     * Extras are nullable and typed only as Serializable, so callers must check the concrete type
     * of each element.
     */
    fun getExtras(): List<Serializable>?
    fun setExtras(extras: List<Serializable>?)
    fun getWeekNumbers(): List<Int>?
    fun setWeekNumbers(weekNumbers: List<Int>?)
    fun markSynced()
    fun isSyncPending(): Boolean
    fun isNotSynced(): Boolean
    fun isUnsaved(): Boolean
    fun hasNoRemoteId(): Boolean
    fun hasNoExternalId(): Boolean
    fun hasCreatedTime(): Boolean
    fun hasDurations(): Boolean
    fun allDaysPopulated(): Boolean
    fun anyDayHasEntries(): Boolean
    fun isDayMissing(dayIndex: Int): Boolean
    fun isActiveOnDay(dayIndex: Int): Boolean
    /**
     * This is a suspend function, so it must be called from a coroutine or another suspend
     * function, unlike the non-suspending lookup by day index below.
     */
    suspend fun getEntriesForMealOnDay(mealType: IMealType, dayIndex: Int): List<MealPlanEntry>
    fun getEntriesForDayIndex(dayIndex: Int): List<MealPlanEntry>
    fun getDisplayName(context: Context): String
    fun getDisplayNameFor(context: Context, id: Long): String
    /**
     * Both copy methods return the concrete MealPlan model, not this interface; only the second
     * one needs a Context.
     */
    fun duplicate(): MealPlan
    fun createCopy(context: Context): MealPlan
    fun stampTimes()
    /**
     * ContentValues is the Android key-value form used for SQLite or ContentProvider inserts and
     * updates.
     */
    fun toContentValues(): ContentValues
    fun persistAll(context: Context)
    suspend fun fetchAccumulatedEntries(context: Context): List<ShoppingListEntry>
    suspend fun hasAtLeastThreeMealTypesFilled(context: Context): Boolean
}
