/*
 * An immutable pair of a language locale and its text. It is made Parcelable by writing both
 * strings in a fixed order and reading them back in that same order through CREATOR. Equality and
 * hash cover both fields.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

class TranslationValue(
    val languageLocale: String,
    val text: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(languageLocale)
        dest.writeString(text)
    }

    class TranslationValueCreator : Parcelable.Creator<TranslationValue> {
        /**
         * Reads must mirror the write order in writeToParcel; a null string in the parcel makes
         * the !! throw NullPointerException.
         */
        override fun createFromParcel(source: Parcel): TranslationValue =
            TranslationValue(source.readString()!!, source.readString()!!)

        override fun newArray(size: Int): Array<TranslationValue?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TranslationValue) return false

        if (languageLocale != other.languageLocale) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        var result = languageLocale.hashCode()
        // Combines both fields with the 31 multiplier, so values that are equal under equals also
        // hash equally.
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "TranslationValue(languageLocale=$languageLocale, text=$text)"
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TranslationValue> = TranslationValueCreator()
    }
}
