/*
 * Holds an image's id, URL and name. Its nested deserializer reads "id", "imageUrl" and "image"
 * from a JSON object, each only when JsonPresenceChecker.isPresentJson accepts it, and otherwise
 * keeps the default. A null element returns id 0 with both strings empty.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ImageData {
    var id: Long = 0L
    var imageUrl: String = ""
    var imageName: String = ""

    /**
     * The default arguments let the deserializer start from ImageData() and overwrite the fields
     * one at a time.
     */
    constructor(id: Long = 0L, imageUrl: String = "", imageName: String = "") {
        this.id = id
        this.imageUrl = imageUrl
        this.imageName = imageName
    }


    class ImageDataDeserializer : JsonDeserializer<ImageData> {
        override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): ImageData {
            val dto = ImageData()
            json?.let {
                // asJsonObject throws IllegalStateException if the element is not a JSON object.
                val id = json.asJsonObject.get("id")
                if (JsonPresenceChecker.isPresentJson(id)){
                    dto.id = id.asLong
                }

                val imageUrl = json.asJsonObject.get("imageUrl")
                if (JsonPresenceChecker.isPresentJson(imageUrl)){
                    dto.imageUrl = imageUrl.asString
                }

                // The JSON key is "image", but its value goes into imageName.
                val image = json.asJsonObject.get("image")
                if (JsonPresenceChecker.isPresentJson(image)){
                    dto.imageName = image.asString
                }
            }
            return dto
        }
    }

    companion object
}
