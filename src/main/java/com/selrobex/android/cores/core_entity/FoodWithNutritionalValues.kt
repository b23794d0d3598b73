/*
 * Declares what a food item must expose for nutrition display. One group of plain functions
 * returns ready-made String text from a Context. A second group of suspend functions returns
 * untyped values. Implementations are Serializable, so any state they hold must itself be
 * serializable.
 */
package com.selrobex.android.cores.core_entity

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Measure
import java.io.Serializable

interface FoodWithNutritionalValues : Serializable {


/**
 * These calls are not suspend, so they finish on the calling thread and cannot wait on coroutine
 * work; by their type each returns a non-null String.
 */
fun getEnergyPercentage(context: Context): String
fun getProteinPercentage(context: Context): String
fun getKjsValue(context: Context): String
fun getSugarPercentage(context: Context): String
fun getAddedSugarsPercent(context: Context): String
fun getDietaryFiberPercent(context: Context): String
fun getCholesterolPercent(context: Context): String
fun getSaturatedFatPercent(context: Context): String
fun getOtherCarbohydrateValue(context: Context): String
fun getVitaminApercent(context: Context): String
fun getVitaminCpercent(context: Context): String
/**
 * Vitamin D, calcium and iron percentages also take a Measure, like the potassium and mineral
 * value getters below, so one food can give different text for different Measure arguments.
 */
fun getVitaminDpercent(context: Context, measure: Measure): String
fun getCalciumPercent(context: Context, measure: Measure): String
fun getIronPercent(context: Context, measure: Measure): String

/**
 * Each of these must be called from a coroutine or another suspend function. The result is Any?,
 * and the interface does not fix whether it is a number, a String or something else, so callers
 * must check for null and test the runtime type before using it.
 */
suspend fun getProteinValue(context: Context): Any?
suspend fun getTotalFatValue(context: Context): Any?
suspend fun getTransFatValue(context: Context): Any?
suspend fun getSaltValue(context: Context): Any?
suspend fun getSodiumValue(context: Context): Any?
suspend fun getSaturatedFatValue(context: Context): Any?
suspend fun getKcalValue(context: Context): Any?
suspend fun getCarbsValue(context: Context): Any?
suspend fun getPolyunsaturatedFatValue(context: Context): Any?
suspend fun getMonounsaturatedValue(context: Context): Any?
suspend fun getCholesterolValue(context: Context): Any?
suspend fun getFiberValue(context: Context): Any?
suspend fun getSugarValue(context: Context): Any?
suspend fun getAddedSugarsValue(context: Context): Any?
suspend fun getDietaryFiberValue(context: Context): Any?
suspend fun getCalciumValue(context: Context, measure: Measure): Any?
suspend fun getIronValue(context: Context, measure: Measure): Any?
suspend fun getVitaminAvalue(context: Context): Any?
suspend fun getVitaminCvalue(context: Context): Any?
suspend fun getVitaminDvalue(context: Context, measure: Measure): Any?
suspend fun getPortionAmountWithUnit(context: Context): Any?
suspend fun getPotassiumValue(context: Context, measure: Measure): Any?
suspend fun getTotalCarbohydratePercent(context: Context): Any?
suspend fun getSodiumPercent(context: Context): Any?
suspend fun getFatPercent(context: Context): Any?
suspend fun getPotassiumPercent(context: Context, measure: Measure): Any?

}
