/*
 * Contact-support callback that opens the contact form screen. The screen is looked up from the
 * screen registry and is given an Intent whose extras are: topic PREMIUM, sub_topic 1, and
 * is_from_invalid_subs_dialog set to true.
 */
package com.selrobex.android.ui.activity

import android.content.Intent

import com.selrobex.android.cores.core_entity.support.SupportTopic
import com.selrobex.android.dialogs.ContactSupportListener
import com.selrobex.android.navigation.screens.ScreenKey
import com.selrobex.android.navigation.screens.ScreenRegistry

class InvalidSubsDialogListener(
    private val activity: BottomNavigationActivity,
) : ContactSupportListener {
    override fun onContactSupport() {
        activity.openScreen(
            ScreenRegistry.Companion.getInstance().getScreen(ScreenKey.ContactUsForm),
            Intent()
                .putExtra("topic", SupportTopic.PREMIUM)
                .putExtra("sub_topic", 1)
                .putExtra("is_from_invalid_subs_dialog", true),
        )
    }
}
