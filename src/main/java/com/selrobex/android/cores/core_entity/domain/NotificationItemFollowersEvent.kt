/*
 * Holds a follower notification whose status is Requested or Accepted, stored as the numbers 0 and
 * 1. Status values come in through the "status" setter and go out through writeProperties. Nested
 * "feeditemuser" elements are handled as UserProfile objects kept in eventData.
 */
package com.selrobex.android.cores.core_entity.domain

class NotificationItemFollowersEvent : ItemEvent() {

    enum class FollowingStatus {
        Requested, // 0
        Accepted   // 1
        ;

        fun getCustomOrdinal(): Int = when(this){
            Requested-> 0
            Accepted-> 1
            else-> throw IllegalArgumentException("getCustomOrdinal not supported following status")
        }

        companion object{
            /**
             * This is the inverse of getCustomOrdinal: 0 gives Requested and 1 gives Accepted. Any
             * other number throws IllegalArgumentException.
             */
            fun fromCustomOrdinal(ordinalValue: Int): FollowingStatus = when(ordinalValue){
                0-> Requested
                1-> Accepted
                else-> throw IllegalArgumentException("fromCustomOrdinal not supported following status")
            }
        }
    }

    var status: FollowingStatus? = null

    /**
     * This is false when status is still null, as well as when it is Accepted.
     */
    val isRequested: Boolean
        get() = FollowingStatus.Requested == status

    /**
     * The copy carries only read, toItemId and status.
     */
    override fun duplicate(): ItemEvent = NotificationItemFollowersEvent().apply {
        read = this@NotificationItemFollowersEvent.read
        toItemId = this@NotificationItemFollowersEvent.toItemId
        status = this@NotificationItemFollowersEvent.status
    }

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName(): String = "feeditemuser"
            // Each "feeditemuser" element produces a fresh UserProfile, which is passed to
            // addEventData before it is returned.
            override fun getElement(): XmlElement = UserProfile().apply {
                addEventData(this)
            }

            override fun setElement(result: XmlElement) {}
            override fun findChildren(container: XmlElement): Array<XmlElement> = eventData.toTypedArray()
        })
    }

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["status"] = object : StringCallback {
           override fun onValue(value: String) {
               // Text that is not a number makes toInt throw NumberFormatException. A number other
               // than 0 or 1 throws from fromCustomOrdinal. For example, "1" sets Accepted.
               status = FollowingStatus.fromCustomOrdinal(value.toInt())
           }
        }
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // When status is null, no "status" property is written at all.
        status?.let { writer.writeProperty("status", it.getCustomOrdinal().toString()) }
    }
}
