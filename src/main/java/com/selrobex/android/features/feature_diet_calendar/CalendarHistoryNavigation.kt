/*
 * Supplies one shared FragmentInfo for the calendar history screen: its title resource, the
 * CalendarHistoryActivity host, an ordinal from the CalendarHistory navigator key and a
 * CalendarHistoryFragment per request.
 */
package com.selrobex.android.features.feature_diet_calendar

import android.content.Context
import androidx.fragment.app.Fragment

import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.CalendarHistoryActivity

abstract class CalendarHistoryNavigation : FragmentInfo() {
    companion object {
        /**
         * Created once with the companion and returned by getNavigator, so every caller gets the
         * same instance.
         */
        private val calendarNavigator: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() {
                return R.string.calendar_history_title
            }

            override fun createFragment(context: Context): Fragment {
                // Each call builds a new fragment, so the shared instance holds none.
                return CalendarHistoryFragment()
            }

            fun isNewTaskRequired(): Boolean {
                return true
            }

            override val activityClass: Class<*> get() {
                return CalendarHistoryActivity::class.java
            }

            override val customOrdinal: Int get() {
                return GlobalNavigatorKey.CalendarHistory.customOrdinal()
            }
        }

        fun getNavigator(): FragmentInfo {
            return calendarNavigator
        }
    }
}
