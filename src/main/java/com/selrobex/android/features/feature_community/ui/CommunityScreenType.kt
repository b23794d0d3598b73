/*
 * Describes each community screen as a navigation descriptor that supplies a title string
 * resource, a fragment factory, an ordinal taken from a GlobalNavigatorKey entry, and the activity
 * class that hosts the fragment. Every descriptor is a private anonymous FragmentInfo object built
 * once when the companion initializes, and each is exposed through a public read-only property
 * that returns that same instance. Callers therefore get a stable object per screen, while each
 * createFragment call builds a new fragment. Four notification screens share one title resource
 * and differ only in fragment, ordinal and key.
 */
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
     * All descriptors live in the companion, so they are reached as CommunityScreenType.newsFeed
     * and so on without creating a CommunityScreenType instance.
     */
    companion object {
        /**
         * Backing object for the news feed screen; the public property below hands out this
         * instance.
         */
        private val newsFeedKey = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.newsFeed

            // Builds a new fragment on every call and ignores the context, so two calls never
            // return the same fragment.
            override fun createFragment(context: Context): Fragment =
                NewsFeedFragment()

            // Computed on each read by delegating to the matching GlobalNavigatorKey entry, so
            // this value stays in step with that key's ordinal.
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NewsFeed.customOrdinal()

            // The news feed is hosted by the main bottom-navigation activity.
            override val activityClass: Class<*> get() = BottomNavigationActivity::class.java
        }

        /**
         * Returns the same descriptor object on every read, so callers can compare descriptors by
         * identity.
         */
        val newsFeed: FragmentInfo
            get() = newsFeedKey

        /**
         * Embedded news feed; unlike the main feed it is hosted by BottomNavigationItemActivity.
         */
        private val newsFeedEmbeddedKey = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.newsFeedEmbedded

            override fun createFragment(context: Context): Fragment =
                NewsFeedEmbeddedFragment()

            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NewsFeedEmbeddedPage.customOrdinal()

            override val activityClass: Class<*> get() = BottomNavigationItemActivity::class.java
        }

        val newsFeedEmbedded: FragmentInfo
            get() = newsFeedEmbeddedKey

        private val newsFeedCommentsKey = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.newsFeedComments

            override fun createFragment(context: Context): Fragment =
                NewsFeedCommentsFragment()

            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NewsFeedComments.customOrdinal()

            // The comments screen has its own host activity rather than a bottom-navigation one.
            override val activityClass: Class<*> get() = NewsFeedCommentsActivity::class.java
        }

        val newsFeedComments: FragmentInfo
            get() = newsFeedCommentsKey

        private val notificationSettingsKey = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.notificationSettings

            override fun createFragment(context: Context): Fragment =
                NotificationSettingsFragment()

            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NotificationSettingsFragment.customOrdinal()

            // Notification settings open inside ReminderGrayActivity.
            override val activityClass: Class<*> get() = ReminderGrayActivity::class.java
        }

        val notificationSettings: FragmentInfo
            get() = notificationSettingsKey

        /**
         * New-features notifications are hosted by the bottom-navigation activity, as are the
         * three per-type lists and the combined list below.
         */
        private val notificationNewFeaturesKey = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.notificationNewFeatures
            override fun createFragment(context: Context): Fragment =
                NotificationNewFeaturesFragment()

            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NotificationNewFeaturesFragment.customOrdinal()

            override val activityClass: Class<*> get() = BottomNavigationActivity::class.java
        }

        /**
         * Followers, supports, comments and the combined list all use the notificationList title,
         * so only the fragment and the ordinal tell them apart.
         */
        private val notificationNewFollowersKey = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.notificationList
            override fun createFragment(context: Context): Fragment =
                NotificationFollowersFragment()

            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NotificationNewFollowersFragment.customOrdinal()

            override val activityClass: Class<*> get() = BottomNavigationActivity::class.java
        }

        private val notificationNewSupportsKey = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.notificationList
            override fun createFragment(context: Context): Fragment =
                NotificationSupportsFragment()

            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NotificationNewSupportsFragment.customOrdinal()

            override val activityClass: Class<*> get() = BottomNavigationActivity::class.java
        }

        private val notificationNewCommentsKey = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.notificationList
            override fun createFragment(context: Context): Fragment =
                NotificationNewCommentsFragment()

            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NotificationNewCommentsFragment.customOrdinal()

            override val activityClass: Class<*> get() = BottomNavigationActivity::class.java
        }

        private val combinedNotificationsKey = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.notificationList
            override fun createFragment(context: Context): Fragment =
                CombinedNotificationsFragment()

            override val customOrdinal: Int get() =
                GlobalNavigatorKey.CombinedNotificationsFragment.customOrdinal()

            override val activityClass: Class<*> get() = BottomNavigationActivity::class.java
        }

        /**
         * Public accessors for the notification descriptors, each returning its single backing
         * object.
         */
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
