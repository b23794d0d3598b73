/*
 * Saved view state that pairs the parent view's state with one input string, so a custom input
 * view can restore its typed text after recreation.
 */
package com.selrobex.android.ui.customviews

import android.os.Parcel
import android.os.Parcelable
import android.view.View

class CustomInputLayoutState(private val parentState: Parcelable?, var inputText: String = "") :
    View.BaseSavedState(parentState) {
    /**
     * Field order here must match createFromParcel: parent state first, then the text.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(parentState, flags)
        dest.writeString(inputText)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomInputLayoutState> =
            object : Parcelable.Creator<CustomInputLayoutState> {
                override fun createFromParcel(`in`: Parcel): CustomInputLayoutState {
                    // The text was written from a non-null String, so the !! holds for any parcel
                    // made by writeToParcel.
                    return CustomInputLayoutState(
                        `in`.readParcelable<Parcelable>(CustomInputLayoutState::class.java.classLoader),
                        `in`.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<CustomInputLayoutState?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
