/*
 * Serializes a barcode remap request, writing rawBarcode and globalBarcodeId only when they are
 * non-null and always writing foodId and isNewFood.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RemapBarcodeRequestDTO(val rawBarcode: String?, val foodId: Long, val isNewFood: Boolean, val globalBarcodeId: Long?) {
    class RemapBarcodeRequestDTOSerializer: JsonSerializer<RemapBarcodeRequestDTO> {
        override fun serialize(
            src: RemapBarcodeRequestDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()
            // Leaving out the key, rather than storing JsonNull, keeps it out of the output
            // whatever the Gson null setting.
            if (null != src?.rawBarcode)
                jsonObject.addProperty("rawBarcode", src.rawBarcode)
            // With a null src, these two become JsonNull, giving {"foodId":null,"isNewFood":null}
            // in the tree.
            jsonObject.addProperty("foodId", src?.foodId)
            jsonObject.addProperty("isNewFood", src?.isNewFood)
            if (null != src?.globalBarcodeId)
                jsonObject.addProperty("globalBarcodeId", src.globalBarcodeId)
            return jsonObject
        }
    }
}
