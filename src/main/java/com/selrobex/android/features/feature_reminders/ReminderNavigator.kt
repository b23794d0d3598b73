/*
 * Supplies the FragmentInfo for the reminders screen through a single companion instance. It gives
 * the title resource, builds a RemindersComposeFragment, names ReminderGrayActivity as the host
 * and takes its ordinal from GlobalNavigatorKey.
 */
package com.selrobex.android.features.feature_reminders

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.R.string as LayoutIds
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.activity.ReminderGrayActivity
import com.selrobex.android.ui.FragmentInfo

abstract class ReminderNavigator : FragmentInfo() {
    companion object {
        /**
         * Created once with the companion, so every getNavigator call returns this same object.
         */
        private val defaultNavigator = object : FragmentInfo() {
            override val titleResId: Int
                get() = LayoutIds.remindersTitle

            // Returns a new fragment on each call and does not use the context.
            override fun createFragment(context: Context): Fragment {
                return RemindersComposeFragment()
            }

            override val activityClass: Class<*>
                get() = ReminderGrayActivity::class.java

            override val customOrdinal: Int
                get() = GlobalNavigatorKey.RemindersComposeFragment.customOrdinal()
        }
        fun getNavigator(): FragmentInfo = defaultNavigator
    }
}
