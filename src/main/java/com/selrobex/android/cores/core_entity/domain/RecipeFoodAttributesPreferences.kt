/*
 * Registers a "preference" child mapping on top of the parent's mappings, which appends a new
 * RecipeFoodAttributesPreference to preferenceList on each getElement call and returns the list
 * from findChildren.
 */
package com.selrobex.android.cores.core_entity.domain

data class RecipeFoodAttributesPreferences(
    val preferenceList: MutableList<RecipeFoodAttributesPreference> = mutableListOf()
) :
    BaseDomainObject() {

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName(): String {
                return "preference"
            }

            override fun getElement(): XmlElement {
                // The new item is added before anything fills it in, so every call grows the list.
                return RecipeFoodAttributesPreference().also { preferenceList.add(it) }
            }

            override fun setElement(result: XmlElement) {
            }

            override fun findChildren(container: XmlElement): Array<XmlElement> {
                return preferenceList.toTypedArray()
            }
        })
    }
}
