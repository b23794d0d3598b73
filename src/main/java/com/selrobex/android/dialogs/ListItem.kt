/*
 * Parcelable pair of a position, defaulting to Int.MIN_VALUE, and display text, defaulting to
 * empty. The int is written and read first, then the string.
 */
package com.selrobex.android.dialogs

import android.os.Parcel
import android.os.Parcelable

class ListItem (val position: Int = Int.MIN_VALUE, val itemText : String = "") : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        dest.writeString(itemText)
    }

    class ListItemCreator : Parcelable.Creator<ListItem> {

        override fun createFromParcel(source: Parcel): ListItem
            = ListItem (
            position = source.readInt(),
            itemText = source.readString()!!,
        )

        override fun newArray(size: Int): Array<ListItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListItem> = ListItemCreator()
    }
}
