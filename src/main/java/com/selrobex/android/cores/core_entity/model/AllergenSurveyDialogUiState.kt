/*
 * Holds the allergen survey dialog's state: a list of allergen items plus separate vegan and
 * vegetarian items that start unselected. It is parcelled as the list count, each item in list
 * order, then vegan, then vegetarian. Each item is written and read by AllergenSurveyItemUiState's
 * own parcel code.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.R.drawable as ImageResources
import com.selrobex.android.cores.core_entity.enums.AllergenItemSelectedState
import com.selrobex.android.cores.core_entity.enums.DietaryPreference

data class AllergenSurveyDialogUiState(
    val allergens: List<AllergenSurveyItemUiState> = listOf(),
    val vegan: AllergenSurveyItemUiState = AllergenSurveyItemUiState(
        preference = DietaryPreference.Vegan,
        imgUrl = ImageResources.veganIcon,
        name = "Vegan",
        info = "",
        selectedState = AllergenItemSelectedState.NONE),
    val vegetarian: AllergenSurveyItemUiState = AllergenSurveyItemUiState(
        preference = DietaryPreference.Vegetarian,
        imgUrl = ImageResources.vegetarianIcon,
        name = "Vegetarian",
        info = "",
        selectedState = AllergenItemSelectedState.NONE)
) : Parcelable  {

    class AllergenSurveyDialogUiStateCreator : Parcelable.Creator<AllergenSurveyDialogUiState> {
        override fun createFromParcel(parcel: Parcel): AllergenSurveyDialogUiState {
            var items: MutableList<AllergenSurveyItemUiState> = mutableListOf()
            // The range end is evaluated once, so the count comes from the parcel a single time
            // and exactly that many items follow; a count of 0 reads none.
            for (i in 0 until parcel.readInt()) {
                items.add(AllergenSurveyItemUiState.CREATOR.createFromParcel(parcel))
            }

            // Vegan and vegetarian are read after the list because writeToParcel writes them after
            // it; for two allergens the parcel holds 2, two items, vegan, then vegetarian.
            return AllergenSurveyDialogUiState(
                allergens = items,
                vegan =  AllergenSurveyItemUiState.CREATOR.createFromParcel(parcel),
                vegetarian =  AllergenSurveyItemUiState.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<AllergenSurveyDialogUiState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllergenSurveyDialogUiState> = AllergenSurveyDialogUiStateCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(allergens.count())
        allergens.forEach {
            it.writeToParcel(dest, flags)
        }
        vegan.writeToParcel(dest, flags)
        vegetarian.writeToParcel(dest, flags)
    }
}
