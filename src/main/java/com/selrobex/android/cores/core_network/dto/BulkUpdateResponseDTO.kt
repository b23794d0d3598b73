package com.selrobex.android.cores.core_network.dto

import androidx.annotation.Keep
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

@Keep
class BulkUpdateResponseDTO {
	var newGuid: String? = null
	var previousGuid: String? = null
	var insertedEntries:  Map<String, Long?> = mutableMapOf()
	var failedEntries: List<DTOBulkUpdateFailedEntry> = listOf()
	var error: ApiError = ApiError()

	companion object

	class BulkUpdateResponseDTODeserializer : JsonDeserializer<BulkUpdateResponseDTO> {
		override fun deserialize(
			json: JsonElement,
			typeOfT: Type,
			context: JsonDeserializationContext
		): BulkUpdateResponseDTO {
			val result = BulkUpdateResponseDTO()
			// Any exception stops parsing. Fields set before it are kept, and the rest keep their
			// defaults. Because of this, the order of the steps below decides what survives a bad
			// field.
			try {
				json.asJsonObject.let {
					it["newGuid"].let { je ->
						if (JsonPresenceChecker.isPresentJson(je)) {
							result.newGuid = je.asString
						}
					}
					it["previousGuid"].let { je ->
						if (JsonPresenceChecker.isPresentJson(je)) {
							result.previousGuid  = je.asString
						}
					}
					// A missing key, a JSON null value or a non-object value is skipped.
					it["insertedEntries"]?.takeIf { e -> e.isJsonObject }?.asJsonObject?.let { je ->
						result.insertedEntries = mutableMapOf<String, Long?>().apply {
							je.entrySet().forEach {
								// A null or non-numeric value is stored as null, so one bad entry
								// does not drop the map or the later fields.
								this[it.key] = runCatching { it.value.asLong }.getOrNull()
							}
						}
					}
					it["failedEntries"]?.asJsonArray?.let { je ->
						result.failedEntries = mutableListOf<DTOBulkUpdateFailedEntry>().apply {
							je.forEach {
								add(DTOBulkUpdateFailedEntry.BulkUpdateFailedEntryDeserializer().deserialize(it, DTOBulkUpdateFailedEntry::class.java, context))
							}
						}
					}
					it["error"].let { je ->
						if (JsonPresenceChecker.isPresentJson(je)) {
							result.error = ApiError.ApiErrorDeserializer().deserialize(je, ApiError::class.java, context)
						}
					}
				}
			} catch (e: Exception) {}
			return result
		}
	}
}

/** The reply to a bulk diary update under the name the update request uses. */
typealias DTOResponseBulkUpdateRecipeJournalDay = BulkUpdateResponseDTO
