/*
 * Saved view state that carries one string of input text next to the parent's state. It is written
 * to a Parcel and rebuilt from one by its nested Creator, which is exposed as the static CREATOR
 * field.
 */
package com.selrobex.android.ui.customviews

import android.os.Parcel
import android.os.Parcelable
import android.view.View

class TextInputSavedState : View.BaseSavedState {
    private var inputText: String
    private val superState: Parcelable?

    constructor(superState: Parcelable?, inputText: String = "") : super(superState) {
        this.superState = superState
        this.inputText = inputText
    }

    fun getInputText(): String {
        return inputText
    }

    fun setInputText(inputText: String) {
        this.inputText = inputText
    }

    /**
     * Writes the parent state first and the text second. createFromParcel reads them back in the
     * same order, so the two sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.superState, flags)
        dest.writeString(this.inputText)
    }

    class Creator : Parcelable.Creator<TextInputSavedState> {
        override fun createFromParcel(source: Parcel): TextInputSavedState {
            // A null string read from the parcel is restored as an empty text.
            return TextInputSavedState(
                source.readParcelable(TextInputSavedState::class.java.classLoader),
                source.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<TextInputSavedState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
