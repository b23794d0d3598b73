/*
 * Maps each "event" child element to a new NotificationItemRef, adding it through addEvent as soon
 * as it is created, and writes maxId as the "maxid" property after the inherited ones.
 */
package com.selrobex.android.cores.core_entity.domain

class NotificationItemComments : EventContainer() {

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName(): String = "event"

            override fun getElement(): XmlElement {
                val rv = NotificationItemRef()
                addEvent(rv)
                return rv
            }

            override fun setElement(result: XmlElement) {
            }

            // Children for output come from the events list, so events added while reading are
            // written back.
            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return events.toTypedArray<XmlElement>()
            }
        })
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("maxid", maxId.toString())
    }
}
