/*
 * Keeps two FeatureNavigator screens, the inbox list and a message's web-view detail, as private
 * companion objects. They are exposed through public vals typed FeatureNavigator, and
 * AppInboxFragment passes appInboxScreen to its base constructor. Each screen supplies a host
 * activity, a title id from R.id, a new fragment on each createFragment call and an ordinal from a
 * GlobalNavigatorKey.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.TalvaNexMessageDetailActivity
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.AppInboxMessageDetailWebViewFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.R.id as NavigationIds

abstract class AppInboxScreens: FeatureNavigator() {

    companion object {
        /**
         * Both screen objects are built when the companion is first used, and each later access
         * returns the same instance.
         */
        private val APP_INBOX_SCREEN = object: FeatureNavigator() {
            override val customOrdinal: Int
                get() = GlobalNavigatorKey.TalvaNex.customOrdinal()

            override val activityClass: Class<*> get() {
                return TalvaNexActivity::class.java
            }

            override val titleResId: Int get() {
                // The title is read from R.id, imported as NavigationIds, while
                // AppInboxDestinations reads its titles from R.string.
                return NavigationIds.talvaNex
            }

            override fun createFragment(context: Context): Fragment {
                return AppInboxFragment()
            }
        }

        /**
         * The ordinal comes from the TalvaNexMessageDetailWebView key, while the activity is
         * TalvaNexMessageDetailActivity hosting the web-view fragment.
         */
        private val APP_INBOX_MESSAGE_DETAIL_SCREEN = object: FeatureNavigator() {
            override val customOrdinal: Int
                get() = GlobalNavigatorKey.TalvaNexMessageDetailWebView.customOrdinal()

            override val activityClass: Class<*> get() {
                return TalvaNexMessageDetailActivity::class.java
            }

            override val titleResId: Int get() {
                return NavigationIds.talvaNexMessageDetail
            }

            override fun createFragment(context: Context): Fragment {
                return AppInboxMessageDetailWebViewFragment()
            }
        }

        /**
         * The public vals expose the objects only as FeatureNavigator, so callers see no members
         * beyond that type.
         */
        val appInboxScreen : FeatureNavigator = APP_INBOX_SCREEN

        val appInboxMessageDetailScreen : FeatureNavigator = APP_INBOX_MESSAGE_DETAIL_SCREEN
    }
}
