/*
 * Parcelable holder for four parallel lists: string results for one serving and for 100 g or 100
 * ml, each paired with a list of accuracy flags. writeToParcel and CREATOR must handle the fields
 * in the same order. Both string lists go first, then both Boolean lists, each written as a size
 * followed by its items.
 */
package com.selrobex.android.cores.core_common_utils.abstract_usecase

import android.os.Parcel
import android.os.Parcelable

open class IOCRResult(
    private val resultListFor1Serving: List<String>,
    private val resultListFor100gOr100ml: List<String>,
    private val isAccurateListFor1Serving: List<Boolean>,
    private val isAccurateListFor100gOr100ml: List<Boolean>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(resultListFor1Serving)
        dest.writeStringList(resultListFor100gOr100ml)
        
        // Each Boolean list is written as its size, then one int per item, 1 for true and 0 for
        // false. For example, [true, false] becomes 2, 1, 0.
        dest.writeInt(isAccurateListFor1Serving.size)
        isAccurateListFor1Serving.forEach { dest.writeInt(if (it) 1 else 0) }
        dest.writeInt(isAccurateListFor100gOr100ml.size)
        isAccurateListFor100gOr100ml.forEach { dest.writeInt(if (it) 1 else 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IOCRResult> = object : Parcelable.Creator<IOCRResult> {
            // Reads in exactly the order writeToParcel wrote. Each size int sets how many entries
            // MutableList reads, and any nonzero int reads back as true.
            override fun createFromParcel(parcel: Parcel): IOCRResult {
                return IOCRResult(
                    parcel.createStringArrayList()!!,
                    parcel.createStringArrayList()!!,
                    MutableList(parcel.readInt()) { parcel.readInt() != 0 },
                    MutableList(parcel.readInt()) { parcel.readInt() != 0 },
                )
            }

            override fun newArray(size: Int): Array<IOCRResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
