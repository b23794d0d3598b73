/*
 * Turns navigation actions from a LiveData into screen changes on the hosting activity. The
 * observer is registered with the activity as lifecycle owner, so actions arrive only while the
 * activity is active. Each Action subtype is sent to one private start method. The language
 * selector and terms screens are reached through navigators looked up in the registry.
 * Communication and privacy open fragment layouts directly. Each call passes an Intent holding the
 * extras its target reads.
 */
package com.selrobex.android.ui.privacy_and_communication.routing

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.consume
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.privacy_and_communication.routing.CommunicationAndPrivacyRouting.Action

class CommunicationAndPrivacyRouter(private val activity: BaseActivity, action: LiveData<Action>) {

    init {
        action.observe(activity) {
            // The when is used as an expression, with consume called on its result, so every
            // Action subtype needs a branch here.
            when (it) {
                is Action.Communication -> startCommunication()
                is Action.Privacy -> startPrivacy()
                is Action.LanguageSelector -> startLanguageSelector()
                is Action.Terms -> startTerms()
            }.consume()
        }
    }
    
    private fun startLanguageSelector() {
        val navigator = NavigatorRegistry.getInstance().navigator(GlobalNavigatorKey.AppLanguageSelector)
        // Both extras go on a new, empty Intent, and the registry navigator is passed alongside
        // it.
        activity.startNavigation(
            navigator,
            Intent()
                .putExtra("came_from", AppLanguageSelectorComposeFragment.CameFromSource.CommunicationAndPrivacy)
                .putExtra("others_is_from_privacy_policy", true)
        )
    }
    
    private fun startTerms() {
        val navigator = NavigatorRegistry.getInstance().navigator(GlobalNavigatorKey.Terms)
        // Only the navigator key and the single extra differ from startLanguageSelector.
        activity.startNavigation(
            navigator,
            Intent().putExtra("others_is_terms", true)
        )
    }
    
    private fun startCommunication() {
        // These two paths use no navigator and pass an Intent with no extras.
        activity.startNavigation(
            FragmentLayouts.communicationFragment(),
            Intent()
        )
    }
    
    private fun startPrivacy() {
        activity.startNavigation(
            FragmentLayouts.privacyFragment(),
            Intent()
        )
    }
}
