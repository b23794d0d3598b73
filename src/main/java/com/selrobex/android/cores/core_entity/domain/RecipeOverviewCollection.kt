/*
 * Gathers recipe overviews from a parsed response. Its element mapping has the parser build a
 * fresh RecipeOverview for each "recipe" element and append it to items once it is filled.
 * populateCollection creates an empty collection and fills it by calling populate with the
 * recipe-overview URL resource and one parameter pair.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R

class RecipeOverviewCollection : BaseDomainObject() {
    val items = ArrayList<RecipeOverview>()

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return null
            }

            override fun getElementName(): String {
                return "recipe"
            }

            override fun getElement(): XmlElement {
                // A new instance per element, so each parsed recipe gets its own object and none
                // overwrite each other.
                return RecipeOverview()
            }

            override fun setElement(result: XmlElement) {
                // Appends in the order elements are delivered. The cast throws ClassCastException
                // if anything other than a RecipeOverview arrives, so getElement and setElement
                // must stay matched.
                items.add(result as RecipeOverview)
            }
        })
    }

    companion object {
        /**
         * Each call returns a new collection, so items from earlier calls are never mixed in.
         */
        suspend fun populateCollection(context: Context): RecipeOverviewCollection {
            val result = RecipeOverviewCollection()
            result.populate(context, R.string.url_recipe_overview, arrayOf(arrayOf("fl", "4")))
            return result
        }
    }
}
