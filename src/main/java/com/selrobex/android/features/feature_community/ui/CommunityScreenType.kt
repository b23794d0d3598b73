package com.selrobex.android.features.feature_community.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_community.ui.fragments.CombinedNotificationsFragment
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedCommentsFragment
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedEmbeddedFragment
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedFragment
import com.selrobex.android.features.feature_community.ui.fragments.NotificationNewCommentsFragment
import com.selrobex.android.features.feature_community.ui.fragments.NotificationNewFeaturesFragment
import com.selrobex.android.features.feature_community.ui.fragments.NotificationSettingsFragment
import com.selrobex.android.features.feature_community.ui.fragments.NotificationFollowersFragment
import com.selrobex.android.features.feature_community.ui.fragments.NotificationSupportsFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.BottomNavigationItemActivity
import com.selrobex.android.ui.activity.NewsFeedCommentsActivity
import com.selrobex.android.ui.activity.ReminderGrayActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.R.string as LayoutIds

/**
 * Holds the screen descriptors of the community feature.
 */
sealed class CommunityScreenType : FragmentInfo() {
    /**
     * Each screen is one private anonymous FragmentInfo, built once with the companion. The public
     * getters return that same instance on every call, so callers can compare screens by identity.
     */
    companion object {
        private val newsFeedKey = object : FragmentInfo() {
            override fun getTitleResId(): Int = LayoutIds.newsFeed

            // A new fragment instance is made on each call. The descriptor itself holds no
            // fragment.
            override fun createFragment(context: Context): Fragment =
                NewsFeedFragment()

            // Only the news feed asks for a new task. Every other descriptor here keeps the base
            // class default.
            override fun isNewTaskRequired() = true

            // The ordinal comes from GlobalNavigatorKey, so each descriptor must map to its own
            // key. Two screens sharing a key could not be told apart by ordinal.
            override fun getCustomOrdinal(): Int =
                GlobalNavigatorKey.NewsFeed.customOrdinal()

            // The news feed is hosted in BottomNavigationActivity, unlike the embedded feed, which
            // uses BottomNavigationItemActivity.
            override fun getActivityClass(): Class<*>? = BottomNavigationActivity::class.java
        }

        val newsFeed: FragmentInfo
            get() = newsFeedKey

        private val newsFeedEmbeddedKey = object : FragmentInfo() {
            override fun getTitleResId(): Int = LayoutIds.newsFeedEmbedded

            override fun createFragment(context: Context): Fragment =
                NewsFeedEmbeddedFragment()

            override fun getCustomOrdinal(): Int =
                GlobalNavigatorKey.NewsFeedEmbeddedPage.customOrdinal()

            override fun getActivityClass(): Class<*>? = BottomNavigationItemActivity::class.java
        }

        val newsFeedEmbedded: FragmentInfo
            get() = newsFeedEmbeddedKey

        private val newsFeedCommentsKey = object : FragmentInfo() {
            override fun getTitleResId(): Int = LayoutIds.newsFeedComments

            override fun createFragment(context: Context): Fragment =
                NewsFeedCommentsFragment()

            override fun getCustomOrdinal(): Int =
                GlobalNavigatorKey.NewsFeedComments.customOrdinal()

            // Comments open in their own activity rather than under the bottom navigation.
            override fun getActivityClass(): Class<*>? = NewsFeedCommentsActivity::class.java
        }

        val newsFeedComments: FragmentInfo
            get() = newsFeedCommentsKey

        private val notificationSettingsKey = object : FragmentInfo() {
            override fun getTitleResId(): Int = LayoutIds.notificationSettings

            override fun createFragment(context: Context): Fragment =
                NotificationSettingsFragment()

            override fun getCustomOrdinal(): Int =
                GlobalNavigatorKey.NotificationSettingsFragment.customOrdinal()

            // Settings are hosted by ReminderGrayActivity, and no other descriptor here uses it.
            override fun getActivityClass(): Class<*>? = ReminderGrayActivity::class.java
        }

        val notificationSettings: FragmentInfo
            get() = notificationSettingsKey

        private val notificationNewFeaturesKey = object : FragmentInfo() {
            // New features has its own title resource and, like the notification lists below, the
            // bottom navigation host.
            override fun getTitleResId(): Int = LayoutIds.notificationNewFeatures
            override fun createFragment(context: Context): Fragment =
                NotificationNewFeaturesFragment()

            override fun getCustomOrdinal(): Int =
                GlobalNavigatorKey.NotificationNewFeaturesFragment.customOrdinal()

            override fun getActivityClass(): Class<*>? = BottomNavigationActivity::class.java
        }

        /**
         * Followers, supports, comments and combined notifications all share the notificationList
         * title. Only the fragment class and the ordinal tell these four descriptors apart.
         */
        private val notificationNewFollowersKey = object : FragmentInfo() {
            override fun getTitleResId(): Int = LayoutIds.notificationList
            override fun createFragment(context: Context): Fragment =
                NotificationFollowersFragment()

            override fun getCustomOrdinal(): Int =
                GlobalNavigatorKey.NotificationNewFollowersFragment.customOrdinal()

            override fun getActivityClass(): Class<*>? = BottomNavigationActivity::class.java
        }

        private val notificationNewSupportsKey = object : FragmentInfo() {
            override fun getTitleResId(): Int = LayoutIds.notificationList
            override fun createFragment(context: Context): Fragment =
                NotificationSupportsFragment()

            override fun getCustomOrdinal(): Int =
                GlobalNavigatorKey.NotificationNewSupportsFragment.customOrdinal()

            override fun getActivityClass(): Class<*>? = BottomNavigationActivity::class.java
        }

        private val notificationNewCommentsKey = object : FragmentInfo() {
            override fun getTitleResId(): Int = LayoutIds.notificationList
            override fun createFragment(context: Context): Fragment =
                NotificationNewCommentsFragment()

            override fun getCustomOrdinal(): Int =
                GlobalNavigatorKey.NotificationNewCommentsFragment.customOrdinal()

            override fun getActivityClass(): Class<*>? = BottomNavigationActivity::class.java
        }

        private val combinedNotificationsKey = object : FragmentInfo() {
            override fun getTitleResId(): Int = LayoutIds.notificationList
            override fun createFragment(context: Context): Fragment =
                CombinedNotificationsFragment()

            override fun getCustomOrdinal(): Int =
                GlobalNavigatorKey.CombinedNotificationsFragment.customOrdinal()

            override fun getActivityClass(): Class<*>? = BottomNavigationActivity::class.java
        }

        val combinedNotifications: FragmentInfo
            get() = combinedNotificationsKey

        val notificationNewFeatures: FragmentInfo
            get() = notificationNewFeaturesKey
        val notificationNewFollowers: FragmentInfo
            get() = notificationNewFollowersKey
        val notificationNewSupports: FragmentInfo
            get() = notificationNewSupportsKey
        val notificationNewComments: FragmentInfo
            get() = notificationNewCommentsKey
    }
}
