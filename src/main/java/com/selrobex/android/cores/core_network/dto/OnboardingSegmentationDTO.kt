/*
 * Builds the request body for onboarding answers. The serializer walks a fixed list of three
 * question keys, and for each key present in userResponses it writes an object with a responses
 * array and, if set, a textResponse string, all nested under a userResponses object. Keys in the
 * map that are not in the list are never written.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class OnboardingSegmentationDTO(var userResponses: Map<String, UserResponse>){
    class Serializer: JsonSerializer<OnboardingSegmentationDTO>{
        private val translationKeysForQuestions = listOf(
            "onboarding_v1_11",
            "onboarding_v1_18",
            "onboarding_v1_20"
        )
        override fun serialize(
            src: OnboardingSegmentationDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()

            val userResponsesObject = JsonObject()

            // A null src yields an empty object with no userResponses member, while a non-null src
            // with none of the listed keys yields "userResponses": {}.
            src?.let {
                for(translationKey in translationKeysForQuestions){
                    if(src.userResponses[translationKey] != null){
                        val responseObject = JsonObject()
                        val responsesArray = JsonArray()
                        src.userResponses[translationKey]?.responses?.forEach {
                            responsesArray.add(it as String)
                        }
                        responseObject.add("responses", responsesArray)
                        src.userResponses[translationKey]?.textResponse?.let {
                            responseObject.addProperty("textResponse", it)
                        }
                        userResponsesObject.add(translationKey, responseObject)
                    }
                }

                jsonObject.add("userResponses", userResponsesObject)
            }
            return jsonObject
        }
    }
}
