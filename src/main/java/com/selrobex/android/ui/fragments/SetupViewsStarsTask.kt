/*
 * Logs a "stars" event on the avoHelper destination page. With the smart assistant enabled, it
 * sends the session id and an A/B label; otherwise it logs an event with an empty name.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.abstract_entity.AppConfig
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

internal class SetupViewsStarsTask(
    private val fragment: FoodJournalAddFragment,
) {
    suspend operator fun invoke() {
        if (AppConfig.getInstance().isSmartAssistantEnabled()) {
            fragment.avoHelper.fetchDestinationPage().logSmartAssistantEvent(
                "stars",
                UuidProvider.getSessionId(),
                if (FirebaseRemoteConfig.getInstance().getBoolean("android_smart_assistant_platform_api")) "B" else "A",
                "",
            )
        } else {
            fragment.avoHelper.fetchDestinationPage().logEvent("")
        }
    }
}
