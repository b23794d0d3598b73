package com.selrobex.android.domain

import com.selrobex.android.cores.core_entity.domain.AbstractEntity
import com.selrobex.android.cores.core_entity.domain.BaseComment
import com.selrobex.android.cores.core_entity.domain.ElementMapping
import com.selrobex.android.cores.core_entity.domain.XmlElement

internal class FeedItemSupporterCollection : BaseComment() {
    /**
     * The copy carries only content and author; the supporter items are not copied.
     */
    override fun createCopy(): BaseComment {
        val copy: BaseComment = FeedItemSupporterCollection()
        copy.setContent(getContent())
        copy.setAuthor(getAuthor())
        return copy
    }

    override fun addChildElementMapping(map: MutableCollection<ElementMapping?>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            public override fun getElementName(): String {
                return "feeditemsupporter"
            }

            public override fun getValue(): XmlElement? {
                // Each parsed feeditemsupporter element gets a new entity, filled by
                // populateEntity.
                val supporter: AbstractEntity = AbstractEntity()
                populateEntity(supporter)
                return supporter
            }

            public override fun setValue(v: XmlElement) {}
            public override fun getChildValues(container: XmlElement): Array<XmlElement> {
                // The items are returned as the child elements for this mapping.
                return (items as Collection<XmlElement>).toTypedArray()
            }
        })
    }
}
