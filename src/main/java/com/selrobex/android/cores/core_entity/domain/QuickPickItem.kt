/*
 * Models one node of a quick-pick tree loaded from XML. Each "item" element becomes a child
 * QuickPickItem linked back to its parent, and the name, man, manType and showIndex attributes
 * fill its fields. writeProperties writes the same attribute names back. Manufacturer information
 * is found by walking the parent links upward, so a child inherits the type of its nearest
 * manufacturer ancestor. getItems hands out the nodes held by QuickPickItemCollection.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as StringResources

class QuickPickItem : BaseDomainObject() {
    private var sortOrder = 0
    var name: String? = null

    var manufacturer = false
    private var manufacturerType: AbstractRecipe.RecipeManufacturerType
    private var showIndex = false
    var children: MutableList<QuickPickItem?>? = null
    private var parent: QuickPickItem? = null

    init {
        manufacturerType = AbstractRecipe.RecipeManufacturerType.Manufacturer
    }

    /**
     * Creates the list on first use and sets the back-link, which getManufacturerType and
     * isManufacturerInHierarchy depend on.
     */
    fun addChild(child: QuickPickItem) {
        if (children == null) {
            children = ArrayList()
        }
        if (children != null) {
            (children)!!.add(child)
        }
        child.setParent(this)
    }

    /**
     * Builds a new array from the list on each read. It is null until a child has been added, the
     * same condition hasChildren tests.
     */
    val pickerChildren: Array<QuickPickItem?>?
        get() = if (children != null) (children)!!.toTypedArray<QuickPickItem?>() else null

    /**
     * Checks only this node's own flag, not its ancestors. The exact name "Foods" is replaced by
     * its localized resource, and any other name is shown as stored.
     */
    fun getDisplayName(context: Context): String? {
        if (manufacturer) {
            return manufacturerType.toString(context)
        } else if (name == "Foods") {
            return context.getString(StringResources.foods)
        } else return name
    }

    /**
     * True as soon as the list exists, even if it is still empty.
     */
    fun hasChildren(): Boolean {
        return children != null
    }

    fun setManufacturerType(manufacturerType: AbstractRecipe.RecipeManufacturerType) {
        this.manufacturerType = manufacturerType
    }

    /**
     * Walks from this node to the root and returns the type of the first node flagged as
     * manufacturer. For example, a leaf under a manufacturer parent gets the parent's type even
     * though its own field keeps the default. When no such node exists, the default Manufacturer
     * is returned.
     */
    fun getManufacturerType(): AbstractRecipe.RecipeManufacturerType {
        var p: QuickPickItem? = this
        while (p != null) {
            if (p.manufacturer) return p.manufacturerType
            p = p.parent
        }
        return AbstractRecipe.RecipeManufacturerType.Manufacturer
    }

    fun isManufacturerInHierarchy(): Boolean {
        var p: QuickPickItem? = this
        while (p != null) {
            if (p.manufacturer) return true
            p = p.parent
        }
        return false
    }

    fun setParent(parent: QuickPickItem?) {
        this.parent = parent
    }

    fun setShowIndex(showIndex: Boolean) {
        this.showIndex = showIndex
    }

    fun getChildNames(): Array<String?>? {
        if (children == null) return null

        val childList: ArrayList<String?> = ArrayList<String?>()

        if (children != null) {
            for (item in children!!) {
                childList.add(item!!.name ?: "")
            }
        }

        return childList.toTypedArray<String?>()
    }

    override fun addChildElementMapping(mappings: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(mappings)

        mappings.add(object : ElementMapping {
            override fun getElementName(): String? {
                return "item"
            }

            override fun getElement(): XmlElement? {
                return QuickPickItem()
            }

            // The parser hands back the object created by getElement. It is linked to this node
            // and appended, mirroring addChild.
            override fun setElement(result: XmlElement) {
                val pickerResult = result as QuickPickItem
                if (this@QuickPickItem.children == null) {
                    this@QuickPickItem.children = ArrayList()
                }
                pickerResult.setParent(this@QuickPickItem)

                if (children != null) {
                    (children)!!.add(pickerResult)
                }
            }

            override fun findChildren(container: XmlElement): Array<XmlElement?>? {
                return if (children != null) children!!.toTypedArray<XmlElement?>() else null
            }
        })
    }

    override fun addValueSetters(setters: HashMap<String, StringCallback>) {
        super.addValueSetters(setters)
        setters.put("name", object : StringCallback {
            override fun onValue(value: String) {
                name = value
            }
        })
        // Case-insensitive: any casing of true sets the flag, other non-empty text clears it, and
        // an empty value leaves it unchanged.
        setters.put("man", object : StringCallback {
            override fun onValue(value: String) {
                if (value.length > 0) manufacturer = "true".compareTo(
                    value,
                    true
                ) == 0
            }
        })
        setters.put("manType", object : StringCallback {
            override fun onValue(value: String) {
                // valueOf needs the exact constant name and throws IllegalArgumentException for
                // anything else. Empty text keeps the current type.
                if (value.length > 0) manufacturerType =
                    AbstractRecipe.RecipeManufacturerType.valueOf(value)
            }
        })
        setters.put("showIndex", object : StringCallback {
            override fun onValue(value: String) {
                if (value.length > 0) showIndex =
                    "true".compareTo(
                        value,
                        true
                    ) == 0
            }
        })
    }

    /**
     * Restores the construction defaults. Children are dropped rather than cleared one by one, and
     * the parent link is cut, so the node can be filled again from scratch.
     */
    override fun clear() {
        super.clear()

        sortOrder = 0
        name = null
        manufacturer = false
        manufacturerType = AbstractRecipe.RecipeManufacturerType.Manufacturer
        showIndex = false
        children = null
        parent = null
    }

    override fun toString(): String {
        return name ?: ""
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)

        // A null name is written as empty text.
        writer.writeProperty("name", name ?: "")

        // These values are written only for manufacturer nodes. Other nodes reload with the
        // default type Manufacturer.
        if (manufacturer) {
            writer.writeProperty("man", manufacturer.toString())
            writer.writeProperty("manType", manufacturerType.name)
        }
        writer.writeProperty("showIndex", showIndex.toString())
    }

    companion object {
        /**
         * Copies the collection's array into a new list, so adding or removing entries does not
         * touch the collection. The items themselves are shared.
         */
        suspend fun getItems(context: Context): ArrayList<QuickPickItem?> {
            val quickPickItemCollection = QuickPickItemCollection.getInstance(context)
            return ArrayList(quickPickItemCollection.itemArray.toList())
        }
    }
}
