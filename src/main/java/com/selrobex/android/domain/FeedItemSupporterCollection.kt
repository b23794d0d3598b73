package com.selrobex.android.domain

import com.selrobex.android.cores.core_entity.domain.ItemEvent
import com.selrobex.android.cores.core_entity.domain.UserProfile
import com.selrobex.android.cores.core_entity.domain.ElementMapping
import com.selrobex.android.cores.core_entity.domain.XmlElement

class FeedItemSupporterCollection : ItemEvent() {
    /**
     * The copy carries only the read flag and the item id; the supporter items are not copied.
     */
    override fun duplicate(): ItemEvent {
        val copy = FeedItemSupporterCollection()
        copy.read = read
        copy.toItemId = toItemId
        return copy
    }

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            public override fun getElementName(): String {
                return "feeditemsupporter"
            }

            public override fun getElement(): XmlElement {
                // Each parsed feeditemsupporter element gets a new entity, kept by
                // adding it to eventData.
                val supporter = UserProfile()
                addEventData(supporter)
                return supporter
            }

            public override fun setElement(result: XmlElement) {}
            public override fun findChildren(container: XmlElement): Array<XmlElement> {
                // The items are returned as the child elements for this mapping.
                return (eventData as Collection<XmlElement>).toTypedArray()
            }
        })
    }
}
