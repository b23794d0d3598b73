/*
 * A user profile extended with a comment's server id and text. Both are read from the "id" and
 * "journalentrycomment" values and reset by clear. writeProperties emits them after the profile's
 * own properties. The Parcel creator rebuilds an instance through readFromParcel.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

class JournalEntryComment : UserProfile() {
    /**
     * The comment's server id ("id"); Long.MIN_VALUE while the server has not given one, and such
     * a comment cannot be deleted.
     */
    var id: Long = Long.MIN_VALUE

    var journalEntryComment: String? = null

    override fun addValueSetters(valueSetters: HashMap<String, StringValueSetter>) {
        super.addValueSetters(valueSetters)

        valueSetters["id"] = object : StringValueSetter {
            override fun onValue(value: String) {
                // Non-numeric text makes toLong throw, so a malformed id stops the parse of this
                // value.
                id = value.toLong()
            }
        }
        valueSetters["journalentrycomment"] = object : StringValueSetter {
            override fun onValue(value: String) {
                journalEntryComment = value
            }
        }
    }

    override fun clear() {
        super.clear()
        // Restores the sentinel, so a cleared object that is reused counts as having no server id
        // again.
        id = Long.MIN_VALUE
        journalEntryComment = null
    }
    override fun writeProperties(propertyWriter: PropertyWriter) {
        super.writeProperties(propertyWriter)
        // A comment without a server id is written with no "id" property at all, rather than with
        // the sentinel number.
        if (id != Long.MIN_VALUE) {
            propertyWriter.writeProperty("id", id.toString())
        }

        // A null comment is written as an empty string, so after a write and read the text is ""
        // and not null.
        propertyWriter.writeProperty(
            "journalentrycomment",
            journalEntryComment ?: ""
        )
    }

    companion object {
        /** Reads what UserProfile.writeToParcel wrote (the XML, then the feed item id). */
        @JvmField
        val CREATOR: Parcelable.Creator<JournalEntryComment> = object : Parcelable.Creator<JournalEntryComment> {
            override fun createFromParcel(parcel: Parcel): JournalEntryComment =
                JournalEntryComment().apply { readFromParcel(parcel) }

            override fun newArray(size: Int): Array<JournalEntryComment?> = arrayOfNulls(size)
        }
    }
}
