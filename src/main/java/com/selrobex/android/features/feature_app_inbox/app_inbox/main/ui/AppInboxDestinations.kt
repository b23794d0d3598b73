/*
 * Keeps two navigation targets in a companion object, one for the inbox list and one for a
 * message's web-view detail. Each target is an anonymous NavigationTarget, not a subclass of
 * AppInboxDestinations. Each gives a title string, a fragment factory, a host activity class and
 * an ordinal taken from a GlobalNavigatorKey.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.TalvaNexMessageDetailActivity
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.AppInboxMessageDetailWebViewFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.R.string as LayoutRes

abstract class AppInboxDestinations : NavigationTarget() {

    companion object {
        /**
         * Opens the inbox list: AppInboxFragment hosted in TalvaNexActivity.
         */
        val appInboxDestination = object : NavigationTarget() {
            // The getter runs on each access and returns a string resource id from R.string.
            override val titleResId: Int get() = LayoutRes.talvaNexTitle

            // Returns a new fragment on every call and does not use the context.
            override fun createFragment(context: Context): Fragment {
                return AppInboxFragment()
            }

            override val activityClass: Class<*> get() {
                return TalvaNexActivity::class.java
            }

            // The ordinal comes from the TalvaNex key, the same key AppInboxScreens uses for its
            // inbox screen.
            override val customOrdinal: Int get() = GlobalNavigatorKey.TalvaNex.customOrdinal()
        }

        /**
         * Opens one message as a web-view fragment in TalvaNexMessageDetailActivity.
         */
        val messageDetailDestination = object : NavigationTarget() {
            override val titleResId: Int get() {
                return LayoutRes.talvaNexMessageDetailTitle
            }

            override fun createFragment(context: Context): Fragment {
                return AppInboxMessageDetailWebViewFragment()
            }

            override val activityClass: Class<*> get() {
                return TalvaNexMessageDetailActivity::class.java
            }

            // The detail target takes its ordinal from the TalvaNexMessageDetailWebView key,
            // matching the web-view fragment it creates.
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.TalvaNexMessageDetailWebView.customOrdinal()
        }
    }
}
