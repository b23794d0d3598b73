/*
 * Saved view state that pairs the parent view's state with the tag of the selected rating icon, so
 * a rating view can restore its selection; an empty tag is the default.
 */
package com.selrobex.android.ui.customviews

import android.os.Parcel
import android.os.Parcelable
import android.view.View

class CustomSurveyInteractiveRatingViewState(private val parentState: Parcelable?, var selectedIconTag: String = "") :
    View.BaseSavedState(parentState) {
    /**
     * Writes the parent state and then the tag; createFromParcel reads them back in this exact
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(parentState, flags)
        dest.writeString(selectedIconTag)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomSurveyInteractiveRatingViewState> =
            object : Parcelable.Creator<CustomSurveyInteractiveRatingViewState> {
                override fun createFromParcel(`in`: Parcel): CustomSurveyInteractiveRatingViewState {
                    // readString is asserted non-null because writeToParcel always writes a
                    // non-null tag.
                    return CustomSurveyInteractiveRatingViewState(
                        `in`.readParcelable<Parcelable>(CustomSurveyInteractiveRatingViewState::class.java.classLoader),
                        `in`.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<CustomSurveyInteractiveRatingViewState?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
