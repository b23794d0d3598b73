/*
 * Keeps one ICameFromSource per CameFromSourceEnumMappingKey in a single shared instance. One
 * caller stores a source with putSource, and a later caller reads it back with getSource. The put
 * for a key must therefore happen before any get for it.
 */
package com.selrobex.android.navigators.navigator_impl

import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import java.util.EnumMap

// Global source registry with a singleton. Since it is the same instance, it allows passing different sources from different places.
class CameFromSourceRegistry {
    fun putSource(cameFromSourceEnumMappingKey: CameFromSourceEnumMappingKey, cameFromSource: ICameFromSource) {
        // A second put for the same key replaces the earlier source.
        sources[cameFromSourceEnumMappingKey] = cameFromSource
    }

    fun getSource(cameFromSourceEnumMappingKey: CameFromSourceEnumMappingKey): ICameFromSource {
        // A key that was never put throws IllegalStateException instead of returning null.
        return sources[cameFromSourceEnumMappingKey] ?: throw IllegalStateException("Unknown key")
    }

    private val sources: MutableMap<CameFromSourceEnumMappingKey, ICameFromSource> = EnumMap(CameFromSourceEnumMappingKey::class.java)

    companion object {
        private var instance: CameFromSourceRegistry? = null
        // The instance is created on the first call, and later calls return that same object.
        fun getInstance(): CameFromSourceRegistry {
            if (instance == null) {
                instance = CameFromSourceRegistry()
            }
            return instance!!
        }
    }
}
