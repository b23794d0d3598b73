/*
 * Event container for follower notifications whose "maxid" value holds two ids joined by a pipe.
 * The second id is kept in maxId2, and output writes maxId and maxId2 back in the same
 * "first|second" form. Each "event" child element becomes a NotificationItemFollowersEvent added
 * to the container.
 */
package com.selrobex.android.cores.core_entity.domain

import android.text.TextUtils

class NotificationFollowersEventsList : EventContainer() {
    private var maxId2: Long = 0

    fun getMaxId2(): Long {
        return this.maxId2
    }

    fun setMaxId2(maxId2: Long) {
        this.maxId2 = maxId2
    }

    /**
     * Empty or null text leaves maxId2 as it is. For "120|45" the split gives ["120", "45"], so
     * maxId2 becomes 45; the part before the pipe is not read here.
     */
    override fun checkValue(valueText: String) {
        if (TextUtils.isEmpty(valueText))
            return
        val ids = valueText.split(Regex("\\|")).dropLastWhile { it.isEmpty() }.toTypedArray()
        maxId2 = ids[1].toLong()
    }

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(
            object : ElementMapping {
                override fun getElementName(): String {
                    return "event"
                }

                override fun getElement(): DomainObject {
                    // Each <event> creates an item that is added to the container right away;
                    // setElement therefore does nothing.
                    val event = NotificationItemFollowersEvent()
                    addEvent(event)
                    return event
                }

                override fun setElement(result: DomainObject) {            //do nothing
                }

                override fun findChildren(container: DomainObject): Array<DomainObject>? {
                    val list = events
                    return if (list == null)
                        null
                    else
                        list.toTypedArray<DomainObject>()
                }
            }
        )
    }

    override fun clear() {
        // Runs the superclass reset first, then sets the second id back to 0.
        super.clear()
        maxId2 = 0
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // Writes the same form checkValue reads, e.g. maxId 120 and maxId2 45 give "120|45".
        writer.writeProperty("maxid", "" + maxId + "|" + maxId2)
    }

}
