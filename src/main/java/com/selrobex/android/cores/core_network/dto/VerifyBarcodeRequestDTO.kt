/*
 * Pairs a barcode id with a boolean flag and serializes them by hand into a JSON object under
 * "barcodeId" and "isCorrect".
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class VerifyBarcodeRequestDTO(
    val barcodeId: Long,
    val isCorrect: Boolean,
) {
    class VerifyBarcodeRequestDTOSerializer : JsonSerializer<VerifyBarcodeRequestDTO> {
        override fun serialize(
            src: VerifyBarcodeRequestDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jo = JsonObject()
            // With a null src, both values are null and addProperty stores JSON nulls. The object
            // still has both keys.
            jo.addProperty("barcodeId", src?.barcodeId)
            jo.addProperty("isCorrect", src?.isCorrect)

            return jo
        }
    }
}
