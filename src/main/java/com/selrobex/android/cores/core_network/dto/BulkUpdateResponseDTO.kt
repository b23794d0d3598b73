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
					// A missing key is skipped. A JSON null value makes asJsonObject throw, which
					// also leaves failedEntries and error at their defaults.
					it["insertedEntries"]?.asJsonObject?.let { je ->
						result.insertedEntries = mutableMapOf<String, Long>().apply {
							je.entrySet().forEach {
								// asLong throws on a null or non-numeric value, so one bad entry
								// drops the whole map and all later fields. The values stored are
								// never null, despite the Long? map type.
								this[it.key] = it.value.asLong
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
