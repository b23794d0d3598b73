/*
 * Opens the contact us form, looked up in the navigator registry, when the dialog's positive
 * action is clicked.
 */
package com.selrobex.android.ui.bottom_nav.ui

import android.content.Intent
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry

class PremiumInvalidSubsListener internal constructor(
    private val activity: BottomNavigationActivity
) {
    fun onPositiveActionClicked() {
        // The premium topic, sub topic 1 and a flag marking where the request came from travel as
        // Intent extras.
        activity.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.ContactUsForm),
            Intent()
                .putExtra("topic", ChosenTopic.PREMIUM)
                .putExtra("sub_topic", 1)
                .putExtra("is_from_invalid_subs_dialog", true))
    }
}
