/*
 * Holds editable recipe data on top of AbstractRecipe and turns it into a Recipe by copying each
 * field; fetchRemoteData deliberately does nothing.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context

class RecipeDraft : AbstractRecipe() {
    var isFavorite: Boolean = false
    get() = field
    /**
     * Long.MIN_VALUE and 0 both mean unset, and the getter then returns the first portion's id, so
     * reading it with an empty portions list throws IndexOutOfBoundsException.
     */
    var portionId: Long = Long.MIN_VALUE
    set
    get() {
        if (field == Long.MIN_VALUE || field == 0L) return portions[0].id
        return field
    }
    /**
     * Double.MIN_VALUE, the smallest positive double, and 0.0 mean unset. The getter then uses the
     * defaultAmount of the portion whose id equals portionId, or 1.0 if none matches.
     */
    var amount: Double = Double.MIN_VALUE
    set
    get() {
        if (field == Double.MIN_VALUE || field == 0.0) return portions.find { portion -> portion.id == portionId }?.defaultAmount ?: 1.0
        return field
    }
    var portionName: String = ""
    var instructions: String = ""
    var portions: ArrayList<RecipePortion> = arrayListOf()
    var nutrition: RecipeFoodAttributes = RecipeFoodAttributes()

    override suspend fun fetchRemoteData(context: Context) {
        // A draft has nothing further to load
    }

    /**
     * portionId and amount are read through their getters, so the Recipe receives the resolved
     * fallbacks rather than the sentinel values.
     */
    fun toRecipe(): Recipe {
        val recipe = Recipe().also {
            it.isFavorite = isFavorite
            it.id = id
            it.title = title
            it.source = source
            it.status = status
            it.pathName = pathName
            it.shortDescription = shortDescription
            it.gramsPerPortion = gramsPerPortion
            it.portionId = portionId
            it.dateModifiedUtc = dateModifiedUtc
            it.portionName = portionName
            it.amount = amount
            it.instructions = instructions
            it.portions = this.portions
            it.energyPerPortion = energyPerPortion
            it.carbohydratePerPortion = carbohydratePerPortion
            it.proteinPerPortion = proteinPerPortion
            it.fatPerPortion = fatPerPortion
            it.sodiumPerPortion = sodiumPerPortion
            it.nutrition = nutrition
            it.fiberPerPortion = fiberPerPortion
            it.cholesterolPerPortion = cholesterolPerPortion
            it.polyunsaturatedFatPerPortion = polyunsaturatedFatPerPortion
            it.monounsaturatedFatPerPortion = monounsaturatedFatPerPortion
            it.potassiumPerPortion = potassiumPerPortion
            it.vitaminAPerPortion = vitaminAPerPortion
            it.vitaminCPerPortion = vitaminCPerPortion
            it.calciumPerPortion = calciumPerPortion
            it.ironPerPortion = ironPerPortion
        }
        return recipe
    }
}
