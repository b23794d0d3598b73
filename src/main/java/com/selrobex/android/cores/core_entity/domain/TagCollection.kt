/*
 * Collects suggested tag labels parsed from markup and offers a factory that fills a new
 * collection from a manufacturer bundle. The factory hands a string resource and three name/value
 * pairs (manufacturer type ordinal, property name and product name) to populate on the new
 * instance. While that runs, the registered element mapping turns each suggestedtag element into a
 * TextLabel and appends it to the list, and the same mapping returns that list when children are
 * enumerated.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.R.string as StringResources

class TagCollection : BaseDomainObject() {
    private var suggestedTags: ArrayList<TextLabel>? = null

    companion object {
        suspend fun populate(c: Context, manufacturerBundle: ManufacturerBundle?, productName: String): TagCollection {
            val e = TagCollection()
            manufacturerBundle.run {
                // Without a bundle, or with a bundle that has no manufacturer type, nothing is
                // parsed and an empty collection is returned.
                if (this != null && this.getRecipeManufacturerType() != null) {

                    e.populate(c, StringResources.suggestedTagsResource, arrayOf(
                        arrayOf("manufacturerType", this.getRecipeManufacturerType()?.ordinal.toString()),
                        arrayOf("manufacturerName", this.getPropertyName().toString()),
                        arrayOf("productName", productName),
                    ))
                }
            }
            return e
        }
    }

    fun getSuggestedTagsArray(): Array<TextLabel>? = suggestedTags?.toTypedArray()

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)

        map.add(object : ElementMapping {
            override fun getElement(): XmlElement = TextLabel()

            override fun setElement(element: XmlElement) {
                val e = element as TextLabel
                // The list is created on the first tag, so with no tags both getSuggestedTagsArray
                // and findChildren return null, as they also do after clear.
                if (suggestedTags == null) suggestedTags = ArrayList()
                suggestedTags?.add(e)
            }

            override fun getElementName(): String = "suggestedtag"

            override fun findChildren(container: XmlElement): Array<out XmlElement>? {
                return suggestedTags?.toTypedArray<XmlElement>()
            }
        })
    }

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
    }

    override fun clear() {
        super.clear()
        suggestedTags = null
    }
}
