/*
 * Holds the list of recipe types for one shared collection that is fetched remotely, cached
 * through a file store and reached through a single facade. Each "recipetype" child element
 * becomes a new RecipeType that is added to recipeTypes as it is set. Callers get the instance
 * with getInstance and use load or refresh, which all go to the same facade.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as StringResources

class RecipeTypeCollection : AbstractAsyncDomainObject() {

    val recipeTypes = ArrayList<XmlElement>()

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName(): String {
                return "recipetype"
            }

            // A fresh RecipeType is returned for every child element so that parsed entries do not
            // share state.
            override fun getElement(): XmlElement {
                return RecipeType()
            }

            override fun setElement(result: XmlElement) {
                recipeTypes.add(result as RecipeType)
            }

            // Returns a copy of the current list as an array, so later additions to recipeTypes do
            // not change an array already returned.
            override fun findChildren(container: XmlElement): Array<XmlElement> {
                return recipeTypes.toTypedArray()
            }
        })
    }

    override suspend fun fetchRemoteData(context: Context) {
        // Requests the path from string resources with the single query parameter fl set to "3".
        populate(context, StringResources.recipeTypesRequestPath, arrayOf(arrayOf("fl", "3")))
    }

    /**
     * The cache stays valid for the default timeout from the push settings, not a fixed value.
     */
    override suspend fun getCacheTimeoutPeriod(context: Context): Long {
        return PushSettings.getPushSettings(context).getDefaultTimeoutMillis()
    }

    override fun getRootName(): String = rootName

    override suspend fun getStoreManager(context: Context): FileStoreManager {
        val s = getStoreName(context)
        return FileStoreManager(
            context,
            s,
            true,
            useReliableStorage(),
            isLoadingFileLoggingEnabled()
        )
    }

    suspend fun refresh(context: Context) {
        facade.refreshInstance(context)
    }

    suspend fun load(context: Context) = facade.isValid(context)

    companion object {

        private const val rootName = "recipetypes"

        suspend fun getInstance(context: Context): RecipeTypeCollection {
            // The cast assumes the facade only creates RecipeTypeCollection objects, which
            // createInstance below does.
            return facade.getInstance(context) as RecipeTypeCollection
        }

        // Single shared facade for all instances
        private val facade: AbstractAsyncDomainObject.AsyncFacade =
            object : AbstractAsyncDomainObject.AsyncFacade() {
                override fun createInstance(): AbstractAsyncDomainObject {
                    return RecipeTypeCollection()
                }
            }
    }
}
