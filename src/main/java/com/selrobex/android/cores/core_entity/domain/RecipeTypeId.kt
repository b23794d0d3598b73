/*
 * Parcelable wrapper around a single recipe type id.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

data class RecipeTypeId (
    var recipeTypeId: Long = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(recipeTypeId)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RecipeTypeId> {
            // Reads back the one long that writeToParcel wrote, so both sides stay in step.
            override fun createFromParcel(parcel: Parcel) = RecipeTypeId(parcel.readLong())

            override fun newArray(size: Int): Array<RecipeTypeId?> = arrayOfNulls(size)
        }
    }
}
