/*
 * Collects "event" child elements into an event container as FeedItemSupporterCollection objects
 * and writes the container's maxId back out as the "maxid" property.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.domain.FeedItemSupporterCollection

class NotificationEventsList : EventContainer() {

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(
            object : ElementMapping {
                override fun getElementName(): String {
                    return "event"
                }

                override fun getElement(): DomainObject {
                    // Each <event> element makes a new object and adds it to the list at once,
                    // which is why setElement has nothing left to do.
                    val event = FeedItemSupporterCollection()
                    addEvent(event)
                    return event
                }

                override fun setElement(result: DomainObject) {            //do nothing
                }

                override fun findChildren(container: DomainObject): Array<DomainObject>? {
                    val list = events
                    // Returns null rather than an empty array when no event list exists.
                    return if (list == null)
                        null
                    else
                        list.toTypedArray<DomainObject>()
                }
            }
        )
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("maxid", maxId.toString())
    }

}
