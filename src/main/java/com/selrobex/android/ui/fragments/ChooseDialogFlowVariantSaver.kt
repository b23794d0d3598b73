/*
 * Turns a chosen index into an onboarding flow variant and saves it through a utility helper
 * obtained for the given activity.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.FragmentActivity
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import app.factories.WidgetComponentProvider

class ChooseDialogFlowVariantSaver(
    private val ctx: FragmentActivity,
    private val which: Int
) {

    suspend fun save() {
        // A new provider is created on every call.
        WidgetComponentProvider()
            .getUtilityHelper(ctx)
            .saveFlowVariant(ctx, OnboardingConfiguration.FlowVariant.fromIndex(which))
    }
}
