package com.selrobex.android.cores.core_entity.domain

class JournalEntryComment : UserProfile() {
    /**
     * Only the parser setter and clear() change this value from inside the class.
     */
    var journalEntryComment: String? = null
        private set

    override fun addValueSetters(valueSetters: HashMap<String, StringValueSetter>) {
        super.addValueSetters(valueSetters)

        valueSetters["journalentrycomment"] = object : GuidConsumer {
            override fun accept(guidValue: String) {
                journalEntryComment = guidValue
            }
        }
    }

    /**
     * Resets the base fields first, then the comment text.
     */
    override fun clear() {
        super.clear()
        journalEntryComment = null
    }
    override fun writeProperties(propertyWriter: PropertyWriter) {
        super.writeProperties(propertyWriter)

        // A null comment is written as an empty string, so the property is always present.
        propertyWriter.writeProperty(
            "journalentrycomment",
            journalEntryComment ?: ""
        )
    }
}
