// Replacement for the RudderStack Android SDK core (com.rudderstack.android.sdk:core), which no
// registry serves. The client keeps the identity context that identify builds (traits and external
// ids) and reset clears. There is no RudderStack data plane here, so tracked events and
// identify calls are sent nowhere.
package com.rudderstack.android.sdk.core

class RudderClient private constructor() {
    @Volatile
    var rudderContext: RudderContext? = RudderContext()
        private set

    /** No data plane answers here: the event goes nowhere. */
    fun track(event: String, property: RudderProperty?, option: RudderOption?) {
    }

    /** Adds the traits to those kept, and keeps the option's external ids, the last one of each type. */
    @Synchronized
    fun identify(userId: String, traits: RudderTraits?, option: RudderOption?) {
        val context = rudderContext ?: RudderContext()
        rudderContext = context.identify(traits?.values.orEmpty(), option?.externalIds.orEmpty())
    }

    /** Forgets the user: the context starts empty again. */
    @Synchronized
    fun reset() {
        rudderContext = RudderContext()
    }

    companion object {
        private val instance = RudderClient()

        @JvmStatic
        fun getInstance(): RudderClient? = instance
    }
}

class RudderContext internal constructor(
    val traits: Map<String, Any?> = emptyMap(),
    val externalIds: List<Map<String, Any?>>? = null,
) {
    internal fun identify(traits: Map<String, Any?>, externalIds: List<Map<String, Any?>>): RudderContext {
        val ids = (this.externalIds.orEmpty() + externalIds).associateBy { it["type"] }.values.toList()
        return RudderContext(this.traits + traits, ids.ifEmpty { null })
    }
}

class RudderOption {
    internal val externalIds = ArrayList<Map<String, Any?>>()

    fun putExternalId(type: String, id: String?): RudderOption {
        externalIds.add(mapOf("type" to type, "id" to id))
        return this
    }
}

class RudderProperty {
    internal val values = LinkedHashMap<String, Any?>()

    fun putValue(map: Map<String, *>): RudderProperty {
        values.putAll(map)
        return this
    }
}

class RudderTraits {
    internal val values = LinkedHashMap<String, Any?>()

    fun put(key: String, value: Any?): RudderTraits {
        values[key] = value
        return this
    }
}
