/*
 * Holds an id and a description. Its nested Gson deserializer fills a default instance from a JSON
 * object, setting each field only when JsonPresenceChecker.isPresentJson accepts that element. A
 * null element returns id 0 with an empty description.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class IdDescription {
    var id: Long = 0L
    var description: String = ""

    /**
     * The default arguments let the deserializer start from IdDescription() and overwrite the
     * fields one at a time.
     */
    constructor(id: Long = 0L, description: String = "") {
        this.id = id
        this.description = description
    }

    class IdDescriptionDeserializer : JsonDeserializer<IdDescription> {
        override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): IdDescription {
            val dto = IdDescription()
            json?.let {
                // asJsonObject throws IllegalStateException if the element is not a JSON object.
                val id = json.asJsonObject.get("id")
               if (JsonPresenceChecker.isPresentJson(id)){
                    dto.id = id.asLong
                }
                val desc = json.asJsonObject.get("description")
                if (JsonPresenceChecker.isPresentJson(desc)){
                    dto.description = desc.asString
                }
            }
            return dto
        }
    }

    companion object
}
