/*
 * Serializes a scan report as {"barcodeId": ..., "wasLogged": ...}; a null src leaves both members
 * as JsonNull rather than skipping them.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * barcodeId and wasLogged are non-null here, so JsonNull only arises when the whole src is null.
 */
class ReportScanRequestDTO(val barcodeId: Long, val wasLogged: Boolean) {
    class ReportScanRequestDTOSerializer: JsonSerializer<ReportScanRequestDTO> {
        override fun serialize(
            src: ReportScanRequestDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.addProperty("barcodeId", src?.barcodeId)
            jsonObject.addProperty("wasLogged", src?.wasLogged)
            return jsonObject
        }
    }
}
