/*
 * Reads the stored last-update JSON and parses it into NewFoodLoggingExperience with a custom Gson
 * deserializer. When the parsed minimumCId is positive, it is recorded as the last-login millis.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_entity.domain.NewFoodLoggingExperience
import com.selrobex.android.cores.core_entity.domain.NewFoodLoggingExperienceDeserializer
import com.google.gson.GsonBuilder
import app.factories.WidgetComponentProvider

class FetchNewFoodLoggingExperienceOperationTask(
    private val appContext: Context
) {
    suspend fun execute() {
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(appContext)
        var json = utilityHelper.getLastUpdateJson(appContext)

        val gson = GsonBuilder()
            .registerTypeAdapter(NewFoodLoggingExperience::class.java, NewFoodLoggingExperienceDeserializer())
            .create()

        // runCatching turns any parse exception into null, so malformed JSON leaves the login time
        // unchanged.
        val result = runCatching { gson.fromJson(json, NewFoodLoggingExperience::class.java) }.getOrNull()
        if (result != null) {
            val minimumCId = result.minimumCId
            // Zero or negative values are skipped, so only a positive minimumCId replaces the
            // stored last-login millis.
            if (minimumCId > 0L) {
                ApplicationUtilsHolder.applicationUtils.setLastLoginMillis(minimumCId)
            }
        }
    }
}
