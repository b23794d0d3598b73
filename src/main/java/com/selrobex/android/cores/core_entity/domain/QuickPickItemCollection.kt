/*
 * Holds one shared, lazily loaded tree of quick-pick items, parsed from XML that comes either from
 * a bundled raw resource or through the async base class's remote fetch and store. During parsing,
 * each "item" element is hung under a synthetic empty root, and a flat list gets the root first,
 * then each item followed by its descendants. The companion helpers read that flat array: index 0
 * is the synthetic root, so its children are the top-level items. When both the default-language
 * and default-market checks pass, the bundled resource is used and the data is never reported
 * stale.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import java.io.IOException
import java.io.InputStream
import java.util.Collections

class QuickPickItemCollection : AbstractAsyncDomainObject() {
    /**
     * Flat list in pre-order; once created, index 0 is always the synthetic root.
     */
    private var items: ArrayList<QuickPickItem>? = null
    /**
     * Synthetic parent of every top-level item; it has no name of its own.
     */
    private var root: QuickPickItem? = null

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName(): String {
                return "item"
            }

            override fun getElement(): XmlElement {
                return QuickPickItem()
            }

            override fun setElement(element: XmlElement) {
                val pickItem = element as QuickPickItem
                // The first parsed item creates an empty root that collects all top-level items
                if (null == items) {
                    items = ArrayList()
                    items?.let {
                        root = QuickPickItem()
                        it.add(root!!)
                    }
                }
                root?.addChild(pickItem)
                items?.add(pickItem)
                // Appends the children pickItem already holds, depth first. For example, A with
                // children B (which has child C) and D makes the list [root, A, B, C, D].
                addDescendants(pickItem, items)
            }

            // Exposes only the top-level items, taken from root. Returns null when nothing has
            // been parsed yet or root has no children.
            override fun findChildren(containingElement: XmlElement): Array<XmlElement>? {
                return if (null == items || null == root) {
                    null
                } else if (root!!.hasChildren()) {
                    root?.children?.filterNotNull()?.toTypedArray<XmlElement>()
                } else {
                    null
                }
            }

            private fun addDescendants(root: QuickPickItem, dest: ArrayList<QuickPickItem>?) {
                if (root.hasChildren()) {
                    val kids = root.pickerChildren
                    if (null != kids) {
                        for (item in kids.filterNotNull()) {
                            dest?.add(item)
                            addDescendants(item, items)
                        }
                    }
                }
            }
        })
    }

    /**
     * Both fields are reset, so the next parse starts a new list and a new root.
     */
    override fun clear() {
        super.clear()
        items = null
        root = null
    }

        override suspend fun fetchRemoteData(context: Context) {
        populate(
            context,
            StringResources.quickPickRequest,
            arrayOf()
        )
    }

        override suspend fun getCacheTimeoutPeriod(context: Context): Long {
        return PushSettings.getPushSettings(context).getQuickPickCacheTimeoutMillis()
    }

    override fun getRootName(): String {
        return "quickpick"
    }

        /**
         * The result of the base class's store load is cast to Boolean.
         */
        override suspend fun loadFromStore(context: Context): Boolean {
        val componentProvider = WidgetComponentProvider()
        val utilityHelper = componentProvider.getUtilityHelper(context)
        // When both checks pass, the bundled raw resource is used instead of the stored copy
        return if (utilityHelper.isDefaultLanguage(context) && utilityHelper.isDefaultMarket(context))
            loadFromXml(context) else super.loadFromStore(context) as Boolean
    }

    /**
     * Returns a new array each call; it is empty when no item has been parsed.
     */
    val itemArray: Array<QuickPickItem>
        get() = items?.toTypedArray() ?: arrayOf()

    /**
     * Any exception while opening or parsing is logged and yields false. A failure to close the
     * stream is ignored, and true is returned only after a parse that did not throw.
     */
    protected fun loadFromXml(ctx: Context): Boolean {
        var `is`: InputStream? = null
        try {
            `is` = ctx.resources.openRawResource(com.selrobex.android.R.raw.c_quickpickitems)
            DomainObjectFactory().parseStream(`is`, this)
        } catch (e: Exception) {
            LoggerHolder.logger.reportError(TAG, "Error loading from xml: ", e)
            return false
        } finally {
            if (null != `is`) {
                try {
                    `is`.close()
                } catch (e: IOException) {

                }
            }
        }
        return true
    }

        /**
         * Reporting false skips the base class's staleness check for the default language and
         * market, so the bundled data is kept.
         */
        override suspend fun isOld(context: Context): Boolean {
        val componentProvider = WidgetComponentProvider()
        val utilityHelper = componentProvider.getUtilityHelper(context)
        return if (utilityHelper.isDefaultLanguage(context) && utilityHelper.isDefaultMarket(context))
            false else super.isOld(context)
    }

    override fun includeEnergyUnitParam(): Boolean {
        return false
    }

    companion object {
        private val TAG = QuickPickItemCollection::class.java.simpleName

        private val facade = object : AbstractAsyncDomainObject.AsyncFacade() {
            override fun createInstance(): AbstractAsyncDomainObject {
                return QuickPickItemCollection()
            }
        }

        suspend fun getInstance(ctx: Context): QuickPickItemCollection {
            return facade.getInstance(ctx) as QuickPickItemCollection
        }

        suspend fun instantiate(ctx: Context) {
            if (LoggerHolder.logger.isEnabled())
                LoggerHolder.logger.debug(TAG, "instantiate in QPItemCollection")
            facade.refreshInstance(ctx)
        }

        /**
         * Drops the cached collection (the market changed), so the next getInstance loads it anew.
         */
        fun clearCache(ctx: Context) {
            facade.clearInstance()
        }

        /**
         * Uses only the first top-level item. It gathers the names of all leaves under it, depth
         * first, and sorts them. If that item has leaves "b" and "a", the result is ["a", "b"].
         * The result is empty when nothing has been parsed or root has no child list.
         */
        suspend fun getFoodTagList(ctx: Context): Array<String>? {
            val arr = ArrayList<String>()
            val coll = getInstance(ctx)
            val items = coll.itemArray
            if (items != null && items.isNotEmpty()) {
                val kids = items[0].pickerChildren
                if (null != kids) {
                    val first = kids[0]
                    collectNames(first, arr)
                    Collections.sort(arr)
                }
            }
            return arr.toTypedArray()
        }

        /**
         * Gathers every childless node in the flat list, whatever its depth. Missing names become
         * "", and the list is sorted. The synthetic root is skipped as long as it has children.
         */
        suspend fun getTagsList(ctx: Context): Array<String> {
            val arr = ArrayList<String>()
            val coll = getInstance(ctx)
            val items = coll.itemArray
            if (items != null && items.isNotEmpty()) {
                for (it in items) {
                    if (it.hasChildren()) continue
                    arr.add(it.name ?: "")
                }
            }
            Collections.sort(arr)
            return arr.toTypedArray()
        }

        /**
         * Checks only top-level manufacturer items. The loop keeps overwriting the result, so the
         * last item whose type matches wins. With no match, or when the child names are null, the
         * result is an empty array.
         */
        suspend fun getTagsListByManufacturerType(context: Context, mnft: AbstractRecipe.RecipeManufacturerType?): Array<String> {
            val coll = getInstance(context)
            var `val`: Array<String>? = arrayOf()
            val items = coll.itemArray
            if (items != null && items.isNotEmpty()) {
                val kids = items[0].pickerChildren
                if (null != kids) {
                    for (item in kids.filterNotNull()) {
                        if (item.manufacturer &&
                            item.getManufacturerType() == mnft
                        ) `val` = item.getChildNames()?.filterNotNull()?.toTypedArray()
                    }
                }
            }
            return `val` ?: arrayOf()
        }

        /**
         * Adds leaf names to arr depth first and returns arr. It returns null only when item or
         * arr is null, and leaves with null names are added as "".
         */
        private fun collectNames(item: QuickPickItem?, arr: ArrayList<String>?): ArrayList<String>? {
            if (null != item && arr != null) {
                return if (item.hasChildren()) {
                    val kids = item.pickerChildren
                    for (x in kids!!) {
                        collectNames(x, arr)
                    }
                    arr
                } else {
                    arr.add(item.name ?: "")
                    arr
                }
            }
            return null
        }
    }
}
