/*
 * Pairs an image resource id with text and writes both to a Parcel, int then string, for CREATOR
 * to rebuild.
 */
package com.selrobex.android.dialogs

import android.os.Parcel
import android.os.Parcelable

class MultiItemChooserBottomSheetItem(
    var itemImageResId: Int = Int.MIN_VALUE,
    var itemText: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(itemImageResId)
            writeString(itemText)
        }
    }

    override fun describeContents(): Int = 0
    companion object CREATOR : Parcelable.Creator<MultiItemChooserBottomSheetItem> {
        /**
         * Reads follow writeToParcel's order; a null string throws via the non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel) = MultiItemChooserBottomSheetItem(parcel.readInt(), parcel.readString()!!)
        override fun newArray(size: Int): Array<MultiItemChooserBottomSheetItem?> = arrayOfNulls(size)
    }
}
