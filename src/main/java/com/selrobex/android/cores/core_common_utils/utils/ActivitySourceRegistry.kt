package com.selrobex.android.cores.core_common_utils.utils

import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import java.util.EnumMap

/**
 * Maps each [ActivitySourceEnumMappingKey] to the app's [IActivitySource] of that name. The
 * application registers every source at start; lookups of a key never registered throw.
 */
class ActivitySourceRegistry {
    private val sources: MutableMap<ActivitySourceEnumMappingKey, IActivitySource> =
        EnumMap(ActivitySourceEnumMappingKey::class.java)

    fun register(key: ActivitySourceEnumMappingKey, activitySource: IActivitySource) {
        sources[key] = activitySource
    }

    operator fun get(key: ActivitySourceEnumMappingKey): IActivitySource =
        sources[key] ?: throw IllegalStateException("No activity source registered for $key")

    /** The source whose key has this custom ordinal; an unknown ordinal gives the None source. */
    fun findByCustomOrdinal(customOrdinal: Int): IActivitySource =
        get(ActivitySourceEnumMappingKey.entries.firstOrNull { it.customOrdinal == customOrdinal }
            ?: ActivitySourceEnumMappingKey.None)

    /** The source whose key has this name, ignoring case; an unknown name gives the None source. */
    fun findByName(name: String): IActivitySource =
        get(ActivitySourceEnumMappingKey.entries.firstOrNull { it.name.equals(name.trim(), ignoreCase = true) }
            ?: ActivitySourceEnumMappingKey.None)

    /** Reads a stored value: a custom ordinal when it is a number, a key name otherwise. */
    fun fromString(value: String): IActivitySource =
        value.trim().toIntOrNull()?.let { findByCustomOrdinal(it) } ?: findByName(value)

    companion object {
        private var instance: ActivitySourceRegistry? = null

        /** Creates the registry on the first call; later calls return the same one. */
        @JvmStatic
        @Synchronized
        fun getInstance(): ActivitySourceRegistry =
            instance ?: ActivitySourceRegistry().also { instance = it }
    }
}
