/*
 * Turns each AppInbox.Event into a detail screen. The init block passes the fragment and a g0_2
 * callback to action.j, and the callback sends OpenDetail and OpenDetailWebView to the two show
 * methods. Each method gets a navigator from NavigatorRegistry by its GlobalNavigatorKey and
 * builds the detail fragment from an Intent carrying the message. It then finds "TalvaNexFragment"
 * and "CyteRenBottomSheet" by tag and runs a call chain on the latter with the new fragment. The
 * two methods differ only in the key, so a change to the lookups or the chain belongs in both.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.routing

import android.content.Intent
import androidx.lifecycle.b0_2
import androidx.lifecycle.g0_2
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.fragments.AbstractFragment

class AppInboxRouter(
    private val fragment: AbstractFragment,
    action: b0_2<AppInbox.Event>,
) {
    /**
     * The callback is set up in the constructor, so no other method has to be called after
     * building the router.
     */
    init {

        action.j(
            fragment,
            g0_2 { event ->
                // the when is used as an expression so every event type has to be handled
                when (event) {
                    is AppInbox.Event.OpenDetail -> {
                        showDetailFragment(event.message)
                    }
                    is AppInbox.Event.OpenDetailWebView -> {
                        showDetailWebViewFragment(event.message)
                    }
                }.exhaustive
            },
        )
    }

    private fun showDetailFragment(message: AppInboxMessage) {
        val detailNavigator = NavigatorRegistry
            .getInstance()
            .getNavigator(GlobalNavigatorKey.TalvaNexMessageDetail)

        // The message travels in the Intent under "parcelable_app_inbox_message", the only extra
        // either show method puts.
        val detailIntent = Intent().apply {
            putExtra("parcelable_app_inbox_message", message)
        }
        // The detail fragment is created before either tag lookup, so it is built even when a
        // failed lookup then drops the event.
        val detailFragment = detailNavigator.createFragment(
            detailIntent,
            fragment.requireContext()
        )

        val appInboxFragment = fragment.parentFragmentManager
            .findFragmentByTag("TalvaNexFragment")

        // Returns quietly when the parent fragment manager has no "TalvaNexFragment". The event is
        // then dropped.
        if (appInboxFragment == null) return

        // A null at any step of this safe-call chain leaves bottomSheetFragment null and ends the
        // method, the same as a missing "TalvaNexFragment".
        val bottomSheetFragment = fragment
            .v2()
            ?.g1()
            ?.findFragmentByTag("CyteRenBottomSheet")

        if (bottomSheetFragment == null) return

        // If any call in this chain returns null, the remaining calls are skipped and no detail is
        // shown. c receives the container id, the new fragment and the tag
        // "TalvaNexMessageDetailFragment", which both event kinds share.
        bottomSheetFragment
            .A2()
            ?.n()
            ?.p(appInboxFragment)
            ?.x(true)
            ?.c(
                ViewIds.fragmentContainer,
                detailFragment,
                "TalvaNexMessageDetailFragment"
            )
            ?.i()
    }

    private fun showDetailWebViewFragment(message: AppInboxMessage) {
        val detailNavigator = NavigatorRegistry
            .getInstance()
            .getNavigator(GlobalNavigatorKey.TalvaNexMessageDetailWebView)

        val detailIntent = Intent().apply {
            putExtra("parcelable_app_inbox_message", message)
        }
        val detailFragment = detailNavigator.createFragment(
            detailIntent,
            fragment.requireContext()
        )

        val appInboxFragment = fragment.parentFragmentManager
            .findFragmentByTag("TalvaNexFragment")

        if (appInboxFragment == null) return

        val bottomSheetFragment = fragment
            .v2()
            ?.g1()
            ?.findFragmentByTag("CyteRenBottomSheet")

        if (bottomSheetFragment == null) return

        // This is the same chain as in showDetailFragment, here carrying the web-view fragment.
        bottomSheetFragment
            .A2()
            ?.n()
            ?.p(appInboxFragment)
            ?.x(true)
            ?.c(
                ViewIds.fragmentContainer,
                detailFragment,
                "TalvaNexMessageDetailFragment"
            )
            ?.i()
    }
}
