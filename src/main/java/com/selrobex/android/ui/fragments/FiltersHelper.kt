/*
 * Holds a user's chosen filter chips and lets them be listed, checked, removed and passed through
 * a Parcel. Prep-time and calorie filters are lists that can hold several chips, while fat,
 * protein and carbohydrate each hold at most one chip, with null meaning unset. allChips,
 * hasFilters, clearFilters and removeChip all read or change the same five fields. writeToParcel
 * and CREATOR must keep one shared field order.
 */
package com.selrobex.android.ui.fragments

import android.os.Parcel
import android.os.Parcelable

import com.selrobex.android.cores.core_network.dto.DTOCaloriesPerServingChipModel
import com.selrobex.android.cores.core_network.dto.DTOCarbohydratePerPortionPercentChipModel
import com.selrobex.android.cores.core_network.dto.DTOFatPerPortionPercentChipModel
import com.selrobex.android.cores.core_network.dto.DTOPrepAndCookTimeMinutesChipModel
import com.selrobex.android.cores.core_network.dto.DTOProteinPerPortionPercentChipModel
import com.selrobex.android.cores.core_network.dto.IChipModel

/**
 * The two lists are val but mutable; callers who pass in their own lists share them, so later
 * clears and removals change the caller's list too.
 */
class FiltersHelper(
    val prepAndCookTimeMinutesRangeList: MutableList<DTOPrepAndCookTimeMinutesChipModel> = ArrayList(),
    var fatPerPortionPercentRange: DTOFatPerPortionPercentChipModel? = null,
    var proteinPerPortionPercentRange: DTOProteinPerPortionPercentChipModel? = null,
    var carbohydratePerPortionPercentRange: DTOCarbohydratePerPortionPercentChipModel? = null,
    val caloriesPerServingRangeList: MutableList<DTOCaloriesPerServingChipModel> = ArrayList()
) : Parcelable {

    /**
     * Built fresh on each read in a fixed order: calories, prep times, then fat, carbohydrate and
     * protein. For example, two calorie chips, one prep chip and only fat set give a list of four:
     * calorie, calorie, prep, fat.
     */
    val allChips: List<IChipModel>
        get() {
            val chips = mutableListOf<IChipModel>()
            chips.addAll(caloriesPerServingRangeList)
            chips.addAll(prepAndCookTimeMinutesRangeList)
            fatPerPortionPercentRange?.let {
                chips.add(it)
            }
            carbohydratePerPortionPercentRange?.let {
                chips.add(it)
            }
            proteinPerPortionPercentRange?.let {
                chips.add(it)
            }
            return chips
        }

    /**
     * True as soon as any one list is non-empty or any single range is set; false after
     * clearFilters.
     */
    val hasFilters: Boolean get() = prepAndCookTimeMinutesRangeList.isNotEmpty() ||
            fatPerPortionPercentRange != null ||
            proteinPerPortionPercentRange != null ||
            carbohydratePerPortionPercentRange != null ||
            caloriesPerServingRangeList.isNotEmpty()

    fun clearFilters() {
        prepAndCookTimeMinutesRangeList.clear()
        fatPerPortionPercentRange = null
        proteinPerPortionPercentRange = null
        carbohydratePerPortionPercentRange = null
        caloriesPerServingRangeList.clear()
    }

    /**
     * Dispatches on the chip's runtime type. For the list types it drops the first element equal
     * to the chip; each single type is set to null whether or not the stored chip equals the
     * argument. A null chip or any other IChipModel type changes nothing.
     */
    fun removeChip(chipModel: IChipModel?) {
        when (chipModel) {
            is DTOPrepAndCookTimeMinutesChipModel -> prepAndCookTimeMinutesRangeList.remove(chipModel)
            is DTOFatPerPortionPercentChipModel -> fatPerPortionPercentRange = null
            is DTOProteinPerPortionPercentChipModel -> proteinPerPortionPercentRange = null
            is DTOCarbohydratePerPortionPercentChipModel -> carbohydratePerPortionPercentRange = null
            is DTOCaloriesPerServingChipModel -> caloriesPerServingRangeList.remove(chipModel)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each list is written as its size followed by its items, so the reader knows how many
        // items to read.
        parcel.writeInt(prepAndCookTimeMinutesRangeList.size)
        prepAndCookTimeMinutesRangeList.forEach { parcel.writeParcelable(it, flags) }
        // A null range is written as a null marker, and readParcelable returns null for it.
        parcel.writeParcelable(fatPerPortionPercentRange, flags)
        parcel.writeParcelable(proteinPerPortionPercentRange, flags)
        parcel.writeParcelable(carbohydratePerPortionPercentRange, flags)
        parcel.writeInt(caloriesPerServingRangeList.size)
        caloriesPerServingRangeList.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FiltersHelper> = object : Parcelable.Creator<FiltersHelper> {
            override fun createFromParcel(parcel: Parcel): FiltersHelper {
                // Reads in exactly the order writeToParcel wrote: prep list, fat, protein,
                // carbohydrate, then the calorie list.
                val prepAndCookTimeMinutesRangeListSize = parcel.readInt()
                val prepAndCookTimeMinutesRangeList =
                    ArrayList<DTOPrepAndCookTimeMinutesChipModel>(prepAndCookTimeMinutesRangeListSize)
                repeat(prepAndCookTimeMinutesRangeListSize) {
                    // List items were written from non-null elements, so the !! holds for parcels
                    // from writeToParcel.
                    prepAndCookTimeMinutesRangeList.add(
                        parcel.readParcelable<DTOPrepAndCookTimeMinutesChipModel>(FiltersHelper::class.java.classLoader)!!
                    )
                }
                val fatPerPortionPercentRange =
                    parcel.readParcelable<DTOFatPerPortionPercentChipModel>(FiltersHelper::class.java.classLoader)
                val proteinPerPortionPercentRange =
                    parcel.readParcelable<DTOProteinPerPortionPercentChipModel>(FiltersHelper::class.java.classLoader)
                val carbohydratePerPortionPercentRange =
                    parcel.readParcelable<DTOCarbohydratePerPortionPercentChipModel>(FiltersHelper::class.java.classLoader)
                val caloriesPerServingRangeListSize = parcel.readInt()
                val caloriesPerServingRangeList =
                    ArrayList<DTOCaloriesPerServingChipModel>(caloriesPerServingRangeListSize)
                repeat(caloriesPerServingRangeListSize) {
                    caloriesPerServingRangeList.add(
                        parcel.readParcelable<DTOCaloriesPerServingChipModel>(FiltersHelper::class.java.classLoader)!!
                    )
                }
                return FiltersHelper(
                    prepAndCookTimeMinutesRangeList,
                    fatPerPortionPercentRange,
                    proteinPerPortionPercentRange,
                    carbohydratePerPortionPercentRange,
                    caloriesPerServingRangeList
                )
            }

            // Required by Parcelable.Creator; returns an array of nulls of the given length.
            override fun newArray(size: Int): Array<FiltersHelper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
