/*
 * Extends the user profile with one comment text, keyed "journalentrycomment" both when values are
 * read in and when properties are written out; clear resets it to null, and a null comment is
 * written as an empty string.
 */
package com.selrobex.android.cores.core_entity.domain

class JournalEntryComment2 : UserProfile() {
    var journalEntryComment: String? = null
        private set

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["journalentrycomment"] = object : StringValueSetter {
            override fun onValue(value: String) {
                journalEntryComment = value
            }
        }
    }

    override fun clear() {
        super.clear()
        journalEntryComment = null
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("journalentrycomment", journalEntryComment ?: "")
    }

}
