package com.selrobex.android.util

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils

/**
 * The older screens' analytics: a named event goes to Firebase through [IAnalyticsUtils], and a
 * category/action/label event to the app's analytics in [AnalyticsUtilsHolder].
 */
class Analytics private constructor(private val context: Context?) {

    /** A category/action/label event. */
    fun trackEvent(category: String?, action: String?, label: String?, value: Int) =
        AnalyticsUtilsHolder.analyticsUtils.logEvent(category, action, label, value)

    fun logEvent(category: String?, action: String?, label: String?, value: Int) =
        trackEvent(category, action, label, value)

    /** A named event, sent without parameters. */
    fun logEvent(eventName: String) {
        context?.let { IAnalyticsUtils.logEvent(it, eventName) }
    }

    /** A screen view, sent to Firebase as its screen_view event. */
    fun trackScreen(screenName: String) {
        context?.let {
            IAnalyticsUtils.sendEvent(
                it, FirebaseAnalytics.Event.SCREEN_VIEW, arrayOf(arrayOf(FirebaseAnalytics.Param.SCREEN_NAME, screenName))
            )
        }
    }

    /** The names of the news feed dashboard's events. */
    object EventNames {
        @JvmStatic fun exercise() = "news_feed_exercise"
        @JvmStatic fun food() = "news_feed_food"
        @JvmStatic fun addJournal() = "news_feed_add_journal"
        @JvmStatic fun weighIn() = "news_feed_weigh_in"
        @JvmStatic fun profileView() = "news_feed_profile_view"
        @JvmStatic fun cameraTap() = "news_feed_camera_tap"
        @JvmStatic fun notifications() = "news_feed_notifications"
        @JvmStatic fun people() = "news_feed_people"
        @JvmStatic fun support() = "news_feed_support"
        @JvmStatic fun comments() = "news_feed_comments"
    }

    enum class Events(private val eventName: String) {
        newsFeedReport("news_feed_report");

        fun getName(): String = eventName
    }

    companion object {
        /** The companion, for callers that reach it as `Analytics.instance`. */
        @JvmStatic
        val instance: Companion
            get() = this

        @JvmStatic
        fun getInstance(context: Context?): Analytics = Analytics(context?.applicationContext ?: context)

        @JvmStatic
        fun getAnalytics(context: Context?): Analytics = getInstance(context)

        @JvmStatic
        fun getTracker(context: Context?): Analytics = getInstance(context)

        fun get(context: Context?): Analytics = getInstance(context)
    }
}
