/*
 * Reports whether the user has answered the onboarding segmentation and keeps any positive result
 * in the store. A stored flag short-circuits the check, so a true answer stops later remote
 * fetches. Otherwise the remote JSON is fetched and scanned.
 */
package com.selrobex.android.ui.goal_checkin

import android.content.Context
import app.checkin.SegmentationAnswerStatus
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_network.util.getOnboardingSegmentation
import com.google.gson.JsonElement
import com.google.gson.JsonParser

class RemoteSegmentationAnswerStatus(
    private val appContext: Context,
    private val store: SuspendDataStore,
) : SegmentationAnswerStatus {

    override suspend fun hasAnswered(): Boolean {
        if (store.getHasAnsweredSegmentation()) return true
        // A missing response returns true without setting the flag, so the next call fetches
        // again.
        val json = getOnboardingSegmentation(appContext) ?: return true
        // A response that cannot be parsed counts as answered
        val answered = runCatching { hasAnsweredIn(json) }.getOrDefault(true)
        if (answered) store.setHasAnsweredSegmentation(true)
        return answered
    }

    companion object {

        fun hasAnsweredIn(json: String): Boolean {
            val userResponses = JsonParser.parseString(json).asJsonObject.get("userResponses")
            if (userResponses == null || !userResponses.isJsonObject) return false
            // Example: {"userResponses":{"q1":{"responses":[" "],"textResponse":"yes"}}} is
            // answered through textResponse. A missing or non-object userResponses gives false.
            return userResponses.asJsonObject.entrySet().any { (_, response) -> isAnswered(response) }
        }

        private fun isAnswered(response: JsonElement): Boolean {
            if (!response.isJsonObject) return hasNonBlankText(response)
            val obj = response.asJsonObject
            // A textResponse that is not a primitive is treated as empty.
            val textResponse = obj.get("textResponse")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            return hasNonBlankText(obj.get("responses")) || textResponse.isNotBlank()
        }

        private fun hasNonBlankText(element: JsonElement?): Boolean {
            if (element == null || element.isJsonNull) return false
            if (element.isJsonArray) {
                // Only primitive items count. Nested arrays or objects inside the array are
                // ignored.
                return element.asJsonArray.any { item ->
                    item.isJsonPrimitive && item.asString.isNotBlank()
                }
            }
            if (element.isJsonPrimitive) return element.asString.isNotBlank()
            return false
        }
    }
}
