/*
 * Holds the activity types parsed from an "activities" XML document and offers name searches and
 * id lookups over them. The companion's AsyncFacade creates and hands out the instance through
 * getInstance. fetchRemoteData fills the instance via populate, and the element mapping appends
 * each parsed "activitytype" element to activityTypes. Both searches read a name-sorted copy that
 * ensureSorted builds on first use, and clear drops both lists so the next parse and search start
 * over.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.PushSettingsSourceHolder
import java.util.Locale

class ActivityTypeCollection : AbstractAsyncDomainObject() {
    private var activityTypes: ArrayList<ActivityType>? = null
    /**
     * Returned by getActivityTypeById when no id matches, so that lookup yields a default
     * ActivityType instead of null.
     */
    private var fallbackType: ActivityType = ActivityType()
    private var sortedActivityTypes: ArrayList<ActivityType>? = null

    // Lazily builds a name-sorted copy of activityTypes used by the searches.
    private fun ensureSorted() {
        val src = activityTypes
        // The copy is built only while sortedActivityTypes is null, and only clear resets it.
        if (src != null && sortedActivityTypes == null) {
            // A TreeSet ordered by compareByName keeps one entry per distinct name, so types that
            // share a name appear once in the sorted copy.
            val sorted = java.util.TreeSet<ActivityType>(::compareByName)
            sorted.addAll(src)
            sortedActivityTypes = ArrayList(sorted)
        }
    }

    // Case-sensitive ordering by activity name.
    private fun compareByName(a: ActivityType, b: ActivityType): Int {
        return a.name.toString().compareTo(b.name.toString())
    }

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName(): String = "activitytype"

            override fun getElement(): XmlElement = ActivityType()

            override fun setElement(result: XmlElement) {
                val activityType = result as ActivityType
                // The list is created on the first parsed element and filled in document order, so
                // it stays null when the document has none.
                if (activityTypes == null) activityTypes = ArrayList()
                requireNotNull(activityTypes).add(activityType)
            }

            override fun findChildren(container: XmlElement): Array<XmlElement?>? {
                return if (activityTypes != null) requireNotNull(activityTypes).toTypedArray<XmlElement?>() else null
            }
        })
    }

    override fun clear() {
        super.clear()
        activityTypes = null
        sortedActivityTypes = null
    }

    override suspend fun fetchRemoteData(cxt: Context) {
        val additionalParams = ArrayList<Array<String>>()
        additionalParams.add(arrayOf("fl", "3"))
        populate(cxt, StringResources.activityTypesRequest, additionalParams.toTypedArray<Array<String>>())
    }

    override suspend fun getCacheTimeoutPeriod(cxt: Context): Long {
        // Falls back to a timeout of 0 when no push settings are available.
        return PushSettingsSourceHolder.pushSettingsSource.getPushSettings(cxt)?.getActivityTypeCacheTimeoutMillis() ?: 0
    }

    override fun getRootName(): String = "activities"

    override suspend fun getStoreManager(cxt: Context): FileStoreManager {
        return FileStoreManager(
            cxt,
            getStoreName(cxt),
            true,
            useReliableStorage(),
            isLoadingFileLoggingEnabled()
        )
    }

    val activityTypeArray: Array<ActivityType?>?
        get() = activityTypes?.toTypedArray<ActivityType?>()

    /**
     * Returns at most four types, with prefix matches first and substring matches after, each
     * group in sorted order. Matching ignores case under the default locale. It skips ids <= 0 and
     * scope 1. Example: sorted names "Aerobic Run", "Run", "Running" with "run" give [Run,
     * Running, Aerobic Run].
     */
    fun searchByPrefix(searchExpression: String): Array<ActivityType?> {
        if (TextUtils.isEmpty(searchExpression)) {
            return arrayOfNulls<ActivityType>(0)
        }

        ensureSorted()
        val searchExpressionLower = searchExpression.lowercase(Locale.getDefault())
        val sortedActivityTypes = sortedActivityTypes.orEmpty()

        val results = ArrayList<ActivityType?>()
        val partial = ArrayList<ActivityType?>()

        for (at in sortedActivityTypes) {
            // Once four prefix matches are found, no partial match could be added, so the scan can
            // stop early.
            if (results.size >= 4) break
            if (at.id > 0 && at.scope != 1) {
                val name = at.name.toString().lowercase(Locale.getDefault())
                if (name.startsWith(searchExpressionLower)) {
                    results.add(at)
                } else if (name.contains(searchExpressionLower)) {
                    partial.add(at)
                }
            }
        }
        // Substring matches only fill the slots that prefix matches left open.
        for (i in partial) {
            if (results.size >= 4) break
            results.add(i)
        }
        return results.toTypedArray()
    }

    /**
     * Returns every type whose lowercased name contains the expression, in sorted order and
     * without a limit. Unlike searchByPrefix, it keeps scope 1 and skips only ids <= 0.
     */
    fun searchAllMatches(searchExpression: String): Array<ActivityType?> {
        if (TextUtils.isEmpty(searchExpression)) {
            return arrayOfNulls<ActivityType>(0)
        }
        ensureSorted()
        val searchExpressionLower = searchExpression.lowercase(Locale.getDefault())
        val collected = ArrayList<ActivityType?>()
        for (at in sortedActivityTypes.orEmpty()) {
            if (at.id > 0 && at.name.toString().lowercase(Locale.getDefault()).contains(searchExpressionLower)) {
                collected.add(at)
            }
        }
        return collected.toTypedArray()
    }

    /**
     * A linear scan that never returns null: a missing id, an empty list or no list all yield
     * fallbackType.
     */
    fun getActivityTypeById(id: Long): ActivityType? {
        val items = activityTypes
        if (items != null && items.isNotEmpty()) {
            for (item in items) {
                if (item.id == id) {
                    return item
                }
            }
        }
        return fallbackType
    }

    override fun includeEnergyUnitParam(): Boolean {
        return false
    }

    companion object {
        private const val TAG3 = "ActivityTypeCollection"
        private val facade: AsyncFacade = object : AsyncFacade() {
            override fun createInstance(): AbstractAsyncDomainObject {
                return ActivityTypeCollection()
            }
        }

        /**
         * Unlike getActivityTypeById, this returns null when the id is absent or nothing has been
         * parsed.
         */
        suspend fun getActivityType(context: Context, id: Long): ActivityType? {
            val items: Array<ActivityType?>? = getInstance(context).activityTypeArray
            if (items != null && items.isNotEmpty()) {
                for (item in items) {
                    if (item?.id == id) {
                        return item
                    }
                }
            }
            return null
        }

        suspend fun getInstance(cxt: Context): ActivityTypeCollection {
            return facade.getInstance(cxt) as ActivityTypeCollection
        }

        suspend fun clearCache(cxt: Context) {
            facade.refreshInstance(cxt)
        }

        suspend fun refresh(cxt: Context): Any {
            return facade.isValid(cxt)
        }
    }
}
