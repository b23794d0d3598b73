/*
 * A collection that reads "event" child elements as FeedItemComments and writes its highest id as
 * "maxid". The parent's mappings are kept, and one more is added for events.
 */
package com.selrobex.android.cores.core_entity.domain

class EventList : BaseCollection() {

    override fun addChildElementMapping(mappings: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(mappings)
        mappings.add(object : ElementMapping {
            override fun getElementName(): String {
                return "event"
            }

            override fun setElement(result: XmlElement) {
            }

            // Makes the new item and adds it to this collection before returning it, so the parser
            // fills an element the list already holds; setElement has nothing left to do.
            override fun getElement(): XmlElement {
                val eventItem = FeedItemComments()
                addChild(eventItem)
                return eventItem
            }

            // Gives the writer every current child, or null when children() is null.
            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return children()?.toTypedArray()
            }
        })
    }
    override fun writeProperties(propertyWriter: PropertyWriter) {
        super.writeProperties(propertyWriter)

        // Written after the base properties, from maxId() as it stands at write time.
        propertyWriter.writeProperty("maxid", maxId().toString())
    }
}
