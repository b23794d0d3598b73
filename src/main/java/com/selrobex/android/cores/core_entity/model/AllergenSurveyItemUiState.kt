/*
 * Holds one survey row's state, parcelled field by field in declaration order, with both enums
 * stored by constant name and the image as an Int. createFromParcel must read in exactly the order
 * writeToParcel writes.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_entity.enums.AllergenItemSelectedState
import com.selrobex.android.cores.core_entity.enums.DietaryPreference

data class AllergenSurveyItemUiState(
    val preference: DietaryPreference,
    var imgUrl: Int,
    val name: String,
    val info: String,
    var selectedState: AllergenItemSelectedState
) : Parcelable {

    class AllergenSurveyItemUiStateCreator : Parcelable.Creator<AllergenSurveyItemUiState> {
        override fun createFromParcel(parcel: Parcel): AllergenSurveyItemUiState {
            return AllergenSurveyItemUiState(
                preference = DietaryPreference.valueOf(parcel.readString()),
                imgUrl = parcel.readInt(),
                name = parcel.readString(),
                info = parcel.readString(),
                selectedState = AllergenItemSelectedState.valueOf(parcel.readString())
            )
        }

        override fun newArray(size: Int): Array<AllergenSurveyItemUiState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllergenSurveyItemUiState> = AllergenSurveyItemUiStateCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(preference.name)
        dest.writeInt(imgUrl)
        dest.writeString(name)
        dest.writeString(info)
        dest.writeString(selectedState.name)
    }
}
