/*
 * Builds an immutable FoodBarcodeResult from a barcode lookup reply. Each key is read directly,
 * and a missing key and a JSON null are treated alike without going through JsonPresenceChecker.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FoodBarcodeResult(
        val foodId: Long,
        val barcodeId: Long,
        val shouldPrompt: Boolean,
        val foodName: String?,
        val brandName: String?
) {
    companion object

    class FoodBarcodeResultDeserializer : JsonDeserializer<FoodBarcodeResult> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FoodBarcodeResult {
            val jsonObj = json?.asJsonObject
            
            // Missing or null ids become Long.MIN_VALUE rather than 0, so callers can tell an
            // absent id from a real one by comparing against that value. A null json gives this
            // value for both ids.
            val foodId = 
                    jsonObj?.get("foodId")?.run { if (isJsonNull) null else asLong } ?: Long.MIN_VALUE
            
            val barcodeId = 
                    jsonObj?.get("barcodeId")?.run { if (isJsonNull) null else asLong } ?: Long.MIN_VALUE
            
            // shouldPrompt falls back to false, while the two names fall back to null, which fits
            // their nullable types. A non-object json still throws from asJsonObject above.
            val shouldPrompt = 
                    jsonObj?.get("shouldPrompt")?.run { if (isJsonNull) null else asBoolean } ?: false
            val foodName =
                    jsonObj?.get("foodName")?.run { if (isJsonNull) null else asString }
            val brandName =
                    jsonObj?.get("brandName")?.run { if (isJsonNull) null else asString }

            return FoodBarcodeResult(
                    foodId,
                    barcodeId,
                    shouldPrompt,
                    foodName,
                    brandName
            )
        }

    }
}

/** The reply to a barcode scan under the name the scan request uses. */
typealias ScanBarcodeResponseDTO = FoodBarcodeResult
