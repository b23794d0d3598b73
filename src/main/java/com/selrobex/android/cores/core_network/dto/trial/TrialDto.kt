package com.selrobex.android.cores.core_network.dto.trial

import com.selrobex.android.cores.core_network.dto.trial.ParseResult.Parsed
import com.selrobex.android.cores.core_network.dto.trial.ParseResult.Unusable
import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult.Reason
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import kotlin.text.CharCategory

/**
 * One object of the trial array.
 *
 * A trial object that is not a clean object makes the whole body unusable; a trial with a
 * blank name is dropped.
 */
class TrialDto(
   var name: String = "",
   var version: Int = 0,
   var used: Int = 0,
   var remainingUses: Int? = null
) {
   companion object {
      /**
       * Created on first parse. The adapter is registered for TrialDto, so every array element
       * goes through Deserializer.
       */
      private val gson: Gson by lazy {
         GsonBuilder()
            .registerTypeAdapter(TrialDto::class.java, Deserializer())
            .create()
      }

      /**
       * Parses the raw body and returns the usable trial objects, or the reason the
       * response cannot be attributed. Any failure while reading the JSON is classified as
       * [Reason.NOT_ARRAY_OF_TRIAL_OBJECTS] instead of being thrown.
       */
      fun parse(raw: String?): ParseResult {
         if (raw == null) return Unusable(Reason.EMPTY_BODY)

         // A body of only whitespace, format characters and NULs counts as empty.
         val hasContent = raw.any { !it.isWhitespace() && it.category != CharCategory.FORMAT && it != '\u0000' }
         if (!hasContent) return Unusable(Reason.EMPTY_BODY)

         val trials: Array<TrialDto>? = try {
            gson.fromJson(raw, Array<TrialDto>::class.java)
         } catch (_: StackOverflowError) {
            return Unusable(Reason.NOT_ARRAY_OF_TRIAL_OBJECTS) // deeply nested input
         } catch (_: Exception) {
            // Covers gson's JsonSyntaxException and the deserializer's JsonParseException.
            return Unusable(Reason.NOT_ARRAY_OF_TRIAL_OBJECTS)
         }
         if (trials == null) return Unusable(Reason.NOT_ARRAY_OF_TRIAL_OBJECTS) // JSON `null` root
         val parsedTrials: MutableList<TrialDto> = arrayListOf()
         for (trial in trials.toList()) {
            // One null element rejects the whole body, while a blank name only drops that element.
            if (trial == null) return Unusable(Reason.NOT_ARRAY_OF_TRIAL_OBJECTS) // `[...,null]`
            if (trial.name.isBlank()) continue // drop-and-continue
            parsedTrials.add(trial)
         }
         // e.g. `[{"name":""}]` gives NO_ATTRIBUTABLE_ELEMENT, while `[]` gives Parsed with an
         // empty list.
         if (parsedTrials.isEmpty() && trials.isNotEmpty()) {
            return Unusable(Reason.NO_ATTRIBUTABLE_ELEMENT)
         }
         return Parsed(parsedTrials)
      }
   }

   class Deserializer : JsonDeserializer<TrialDto> {
      /**
       * Reads a whole-number primitive that fits an `Int`; an object, array or non-numeric
       * value reads as absent.
       */
      private fun readInt(
         json: JsonElement?
      ): Int? {
         if (json == null) return null
         if (!JsonPresenceChecker.isPresentJson(json)) return null
         if (!json.isJsonPrimitive) return null
         return try {
            // 2.0 reads as 2 and 2.5 throws. A numeric string such as "5" also reads as 5.
            // 3000000000 fits a Long but is outside Int, so it reads as null.
            json.asBigDecimal.longValueExact().takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }
               ?.toInt()
         } catch (_: Exception) {
            null // non-numeric or fractional
         }
      }

      /**
       * Reads a string primitive; any other shape reads as absent.
       */
      private fun readString(
         json: JsonElement?
      ): String? {
         if (json == null) return null
         if (!JsonPresenceChecker.isPresentJson(json)) return null
         // A numeric name such as 5 reads as absent, so that trial is later dropped as blank.
         if (!json.isJsonPrimitive || !json.asJsonPrimitive.isString) return null
         return json.asString
      }

      override fun deserialize(
         json: JsonElement?,
         typeOfT: Type?,
         jsonDeserializationContext: JsonDeserializationContext?
      ): TrialDto {
         // Anything that is not an object throws; parse() classifies that as
         // NOT_ARRAY_OF_TRIAL_OBJECTS.
         if (json == null || !json.isJsonObject) {
            throw JsonParseException("expected a JSON object element, got ${json?.javaClass?.simpleName}")
         }
         val trialDto = TrialDto()
         val jsonObject = json.asJsonObject
         trialDto.name = readString(jsonObject.get("name")) ?: ""
         // A missing or unreadable version or used becomes 0, the same as an explicit 0.
         trialDto.version = readInt(jsonObject.get("version")) ?: 0
         trialDto.used = readInt(jsonObject.get("used")) ?: 0
         // No default here: null keeps "present without value" distinct from a real 0.
         trialDto.remainingUses = readInt(jsonObject.get("remainingUses"))
         return trialDto
      }

   }
}
