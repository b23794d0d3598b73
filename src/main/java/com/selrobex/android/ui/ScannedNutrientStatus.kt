/*
 * Parcelable record of how one nutrition fact was read from a scan: whether its name and value
 * were detected, whether it carries an inaccuracy warning and whether the user changed it.
 */
package com.selrobex.android.ui

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_entity.domain.NutritionFact

data class ScannedNutrientStatus(
    val nutrientName: NutritionFact,
    val nutrientNameDetected: Boolean,
    val valueDetected: Boolean,
    val isNotAccurateWarning: Boolean,
    val isChangedByUser: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Field order here must match the reads in createFromParcel; the enum travels as its name
        // and each boolean as 1 or 0.
        dest.writeString(nutrientName.name)
        dest.writeInt(if (nutrientNameDetected) { 1 } else { 0 })
        dest.writeInt(if (valueDetected) { 1 } else { 0 })
        dest.writeInt(if (isNotAccurateWarning) { 1 } else { 0 })
        dest.writeInt(if (isChangedByUser) { 1 } else { 0 })
    }

    companion object CREATOR : Parcelable.Creator<ScannedNutrientStatus> {
        /**
         * valueOf throws if the name is not a NutritionFact constant.
         */
        override fun createFromParcel(source: Parcel): ScannedNutrientStatus = ScannedNutrientStatus(
            NutritionFact.valueOf(source.readString()!!),
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0
        )
        override fun newArray(size: Int): Array<ScannedNutrientStatus?> = arrayOfNulls(size)
    }
}
