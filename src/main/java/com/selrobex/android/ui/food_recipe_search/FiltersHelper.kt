/*
 * Holds a recipe search's chosen filters: two multi-select lists (prep time, calories) and three
 * single optional nutrient ranges (fat, protein, carbohydrate). chips() flattens them into one
 * ordered list, and hasChips() reports whether any is set. Filters are cleared either in place
 * (clear, removeChip) or by withoutChip, which returns a new copy. That copy replaces only the
 * field it changes, so the untouched lists are the same objects in both instances. After that,
 * mutating either instance also changes the other. withoutChip returns this instance itself for a
 * null chip or an unmatched type.
 */
package com.selrobex.android.ui.food_recipe_search

import android.os.Parcelable
import com.selrobex.android.cores.core_network.dto.DTOCaloriesPerServingChipModel
import com.selrobex.android.cores.core_network.dto.DTOCarbohydratePerPortionPercentChipModel
import com.selrobex.android.cores.core_network.dto.DTOFatPerPortionPercentChipModel
import com.selrobex.android.cores.core_network.dto.DTOPrepAndCookTimeMinutesChipModel
import com.selrobex.android.cores.core_network.dto.DTOProteinPerPortionPercentChipModel
import com.selrobex.android.cores.core_network.dto.IChipModel
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes only the primary-constructor properties, so the two getter-only properties
 * below add nothing to the parcel.
 */
@Parcelize
data class FiltersHelper(
    val prepAndCookTimeMinutesRangeList: MutableList<DTOPrepAndCookTimeMinutesChipModel> = mutableListOf(),
    var fatPerPortionPercentRange: DTOFatPerPortionPercentChipModel? = null,
    var proteinPerPortionPercentRange: DTOProteinPerPortionPercentChipModel? = null,
    var carbohydratePerPortionPercentRange: DTOCarbohydratePerPortionPercentChipModel? = null,
    val caloriesPerServingRangeList: MutableList<DTOCaloriesPerServingChipModel> = mutableListOf()
) : Parcelable {

    /**
     * This returns the backing list itself, not a copy, so callers that add to or remove from it
     * change this instance.
     */
    val prepAndCookTimeMinutesRanges: MutableList<DTOPrepAndCookTimeMinutesChipModel>
        get() = prepAndCookTimeMinutesRangeList

    val caloriesPerServingRanges: MutableList<DTOCaloriesPerServingChipModel>
        get() = caloriesPerServingRangeList

    // Order: calories, prep time, fat, carbohydrate, protein
    fun chips(): MutableList<IChipModel> {
        // Example: two calorie chips, one prep chip, fat and protein set and carbohydrate null
        // give [cal1, cal2, prep1, fat, protein]. The result is a fresh list, so editing it leaves
        // the helper unchanged.
        val newList = caloriesPerServingRangeList.map { it as IChipModel }.toMutableList()
        newList.addAll(prepAndCookTimeMinutesRangeList.map { it as IChipModel }.toMutableList())
        // Null single ranges are skipped instead of being added as null entries.
        fatPerPortionPercentRange?.let(newList::add)
        carbohydratePerPortionPercentRange?.let(newList::add)
        proteinPerPortionPercentRange?.let(newList::add)
        return newList
    }

    /**
     * The lists are emptied in place rather than replaced, so any holder of these list references
     * also sees them empty.
     */
    fun clear() {
        prepAndCookTimeMinutesRangeList.clear()
        fatPerPortionPercentRange = null
        proteinPerPortionPercentRange = null
        carbohydratePerPortionPercentRange = null
        caloriesPerServingRangeList.clear()
    }

    /**
     * This is true exactly when chips() would return a non-empty list.
     */
    fun hasChips(): Boolean =
        prepAndCookTimeMinutesRangeList.isNotEmpty() ||
        fatPerPortionPercentRange != null ||
        proteinPerPortionPercentRange != null ||
        carbohydratePerPortionPercentRange != null ||
        caloriesPerServingRangeList.isNotEmpty()

    // Returns a copy without the given chip; this instance is left unchanged
    fun withoutChip(chip: IChipModel?): FiltersHelper = chip?.let { c ->
        when (c) {
            is DTOPrepAndCookTimeMinutesChipModel ->
                copy(prepAndCookTimeMinutesRangeList = prepAndCookTimeMinutesRangeList.toMutableList().apply { remove(c) })
            is DTOFatPerPortionPercentChipModel -> copy(fatPerPortionPercentRange = null)
            is DTOProteinPerPortionPercentChipModel -> copy(proteinPerPortionPercentRange = null)
            is DTOCarbohydratePerPortionPercentChipModel -> copy(carbohydratePerPortionPercentRange = null)
            is DTOCaloriesPerServingChipModel ->
                copy(caloriesPerServingRangeList = caloriesPerServingRangeList.toMutableList().apply { remove(c) })
            else -> this
        }
    } ?: this

    /**
     * This mutates in place. remove() on a list drops only the first element equal to the chip. A
     * single range is set to null even if the passed chip differs from the stored one.
     */
    fun removeChip(chip: IChipModel?) {
        // A null chip or an unmatched chip type changes nothing.
        chip?.also { c ->
            when (c) {
                is DTOPrepAndCookTimeMinutesChipModel -> prepAndCookTimeMinutesRangeList.remove(c)
                is DTOFatPerPortionPercentChipModel -> fatPerPortionPercentRange = null
                is DTOProteinPerPortionPercentChipModel -> proteinPerPortionPercentRange = null
                is DTOCarbohydratePerPortionPercentChipModel -> carbohydratePerPortionPercentRange = null
                is DTOCaloriesPerServingChipModel -> caloriesPerServingRangeList.remove(c)
            }
        }
    }
}
