/*
 * Opens the weigh-in screen (SolriLorActivity) from the weight history fragment and waits for its
 * result. It first records the page for tracking when the launch came from the user, then saves
 * the serialized account. It then starts the activity with the weight type, value and note as
 * extras, along with the auto-launch flag, a navigator ordinal and the requesting fragment's class
 * name.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.content.Intent
import com.selrobex.android.IntentExtras
import com.selrobex.android.cores.core_common_utils.utils.PageOriginHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.features.feature_weight.ui.activity.SolriLorActivity
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.TabNavigatorLocator

private class WeightHistoryFragmentGoWeighIn(
    private val isFromAutoLaunch: Boolean,
    private val fragment: WeightHistoryFragment,
    private val account: Account,
    private val type: WeightType,
    private val weightValue: Double,
    private val note: String
) {

    suspend operator fun invoke() {
        // Page name and origin are set only when the launch is not automatic, so an auto-launch
        // keeps whatever values were already there.
        if (isFromAutoLaunch.not()) {
            fragment.avoHelper.getTracker().setPageName("my_weight")
            PageOriginHolder.origin = "my_weight_page"
        }
        fragment.coreDataStore.saveAccount(fragment.requireContext(), account.serialize())
        // The type travels as its enum ordinal, so the receiver must map it back with the same
        // WeightType order; reordering that enum changes what the number means.
        val intent = Intent(fragment.requireContext(), SolriLorActivity::class.java)
            .putExtra("others_weight_type", type.ordinal)
            .putExtra("others_weight_value", weightValue)
            .putExtra("others_weight_note", note)
        // Because the launch goes through the fragment, the result comes back to that fragment's
        // onActivityResult with request code 1007.
        fragment.startActivityForResult(
            intent
                .putExtra(
                    IntentExtras.autoLaunchKey(),
                    fragment.arguments?.getBoolean(IntentExtras.autoLaunchKey()) == true
                )
                .putExtra(
                    IntentExtras.navigatorKey(),
                    TabNavigatorLocator.instance().navigatorFor(GlobalNavigatorKey.SolriLor).customOrdinal
                )
                .putExtra("others_requester_fragment_name", fragment.javaClass.name),
            1007
        )
    }
}
