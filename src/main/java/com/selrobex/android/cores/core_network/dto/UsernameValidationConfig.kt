/*
 * Carries a list of rejected usernames and a LocaleRegexDTO, and builds one from Gson JSON. The
 * nested deserializer starts from the defaults, an empty list and a fresh LocaleRegexDTO. It
 * overwrites a field only when JsonPresenceChecker reports that field's key present, so a missing
 * key keeps its default.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class UsernameValidationConfig {
    var unacceptableUserNames: List<String> = listOf()
    var regExToValidate: LocaleRegexDTO = LocaleRegexDTO()

    constructor(
        unacceptableUserNames: List<String> = listOf(),
        regExToValidate: LocaleRegexDTO = LocaleRegexDTO()
    ) {
        this.unacceptableUserNames = unacceptableUserNames
        this.regExToValidate = regExToValidate
    }

    class UsernameValidationConfigDeserializer : JsonDeserializer<UsernameValidationConfig?>{
        override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): UsernameValidationConfig {
            val dto = UsernameValidationConfig()
            // A null element yields the defaults rather than null.
            json?.let {
                val unacceptableUserNames = json.asJsonObject.get("unacceptableUserNames")
                if (JsonPresenceChecker.isPresentJson(unacceptableUserNames)){
                    val unacceptableUserNamesList = mutableListOf<String>()
                    // Elements are copied as strings in array order; duplicates and empty strings
                    // are kept.
                    unacceptableUserNames.asJsonArray.forEach {
                        val item = it.asString
                        unacceptableUserNamesList.add(item)
                    }
                    dto.unacceptableUserNames = unacceptableUserNamesList
                }
                val regExToValidate = json.asJsonObject.get("regExToValidate")
                if (JsonPresenceChecker.isPresentJson(regExToValidate)){
                    // The nested object goes straight to LocaleRegexDTO's deserializer with this
                    // call's context, not through context.deserialize.
                    dto.regExToValidate = LocaleRegexDTO.LocaleRegexDTODeserializer().deserialize(
                        regExToValidate,
                        LocaleRegexDTO.LocaleRegexDTODeserializer::class.java,
                        context
                    )
                }
            }
            // Always returns an object, though the declared type parameter allows null.
            return dto
        }
    }

    companion object{

    }
}
