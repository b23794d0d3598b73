/*
 * Holds the link target of a message button: the destination chosen from the link, the event name
 * and the raw link text, with equality over all three. Its fields are mutable and have defaults,
 * so AppInboxMessageCtaButtonDeserializer can start from an empty instance and fill only what the
 * JSON holds.
 */
package com.selrobex.android.cores.core_entity.model

class AppInboxMessageCtaButton(
    var appInboxDestinationEnum: AppInboxDestinationEnum = AppInboxDestinationEnum.None,
    var eventName: String = "",
    var rawLink: String = "",
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppInboxMessageCtaButton) return false

        if (appInboxDestinationEnum != other.appInboxDestinationEnum) return false
        if (eventName != other.eventName) return false
        if (rawLink != other.rawLink) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appInboxDestinationEnum.hashCode()
        result = 31 * result + eventName.hashCode()
        result = 31 * result + rawLink.hashCode()
        return result
    }

    override fun toString(): String {
        return "TalvaNexMessageCtaButton(talvaNexDestinationEnum=$appInboxDestinationEnum, eventName=$eventName, rawLink=$rawLink)"
    }

}
