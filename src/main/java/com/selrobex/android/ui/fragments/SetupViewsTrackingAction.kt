/*
 * A suspend function object that logs one of two smart assistant tap events through the fragment's
 * avoHelper, chosen by premium status.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope

private class SetupViewsTrackingAction(private val fragment: FoodJournalAddFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Premium users log an icon tap with "stars", the first UUID, and "B" if the remote config
        // flag is true, else "A"; other users log an upsell tap.
        if (PremiumStatusManager.getInstance().isPremium) fragment.avoHelper.saveData().trackSmartAssistantIconTap("stars", UuidProvider.getFirstUuid(), if (FirebaseRemoteConfig.getInstance().getBoolean("android_smart_assistant_platform_api")) "B" else "A", "") else fragment.avoHelper.saveData().trackSmartAssistantUpsellTap("")
    }
}
