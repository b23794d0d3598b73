/*
 * Saves a view's superclass state together with a selectedIconTag string, so the tag survives
 * state saving and restoring. writeToParcel writes the super state and then the tag. CREATOR reads
 * them back in that same order and turns a missing string into an empty one.
 */
package com.selrobex.android.ui.customviews

import android.os.Parcel
import android.os.Parcelable
import android.view.View

internal class SelectedIconSavedState : View.BaseSavedState {
    /**
     * Kept in its own field so that writeToParcel can write it as a Parcelable.
     */
    private val superState: Parcelable?

    var selectedIconTag: String = ""

    constructor(parcel: Parcelable?, selectedIconTag: String = ""): super(parcel) {
        this.selectedIconTag = selectedIconTag
        this.superState = parcel

    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(superState, flags)
        dest.writeString(selectedIconTag)
    }


    companion object CREATOR : Parcelable.Creator<SelectedIconSavedState> {
        override fun createFromParcel(parcel: Parcel): SelectedIconSavedState {
            return SelectedIconSavedState(
                parcel.readParcelable(SelectedIconSavedState::class.java.classLoader),
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<SelectedIconSavedState?> {
            return arrayOfNulls(size)
        }
    }


}
