/*
 * Publishes five FragmentInfo entries for the weight screens as companion-object singletons. Each
 * is an anonymous object pairing a title resource, a fragment factory, a host activity class and
 * an ordinal from GlobalNavigatorKey. createFragment builds a new fragment on every call, so the
 * entries themselves hold no fragment instance. Only weightHistoryNavigator overrides
 * isFromDialog; the other four keep the FragmentInfo default.
 */
package app.weight

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_weight.ui.activity.SolriLorActivity
import com.selrobex.android.features.feature_weight.ui.fragments.DefaultWeighInFragment
import com.selrobex.android.features.feature_weight.ui.fragments.JournalEntryFragment
import com.selrobex.android.features.feature_weight.ui.fragments.WeighInFragment
import com.selrobex.android.features.feature_weight.ui.fragments.WeightFullHistoryFragment
import com.selrobex.android.features.feature_weight.ui.fragments.WeightHistoryFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.BottomNavigationItemActivity
import com.selrobex.android.ui.activity.DialogActivity
import com.selrobex.android.ui.activity.NormalAnimationActivity
import com.selrobex.android.ui.activity.WeightHistoryActivity
import com.selrobex.android.R.layout as WeightLayout

/**
 * Navigation entries for the weight screens: history, full history, weigh-in
 * (regular and from the dashboard) and journal entry.
 */
abstract class WeightNavigators : FragmentInfo() {
    companion object {
        val weightHistoryNavigator: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int = WeightLayout.weight_history
            // Returns a fresh WeightHistoryFragment on each call; a caller that needs the same
            // instance again must keep it itself.
            override fun createFragment(context: Context): Fragment = WeightHistoryFragment()
            override val activityClass: Class<*> = WeightHistoryActivity::class.java
            // Only this entry brings an open history activity to the front (CLEAR_TOP, SINGLE_TOP);
            // the other entries keep whatever FragmentInfo provides.
            override val isFromDialog: Boolean = true
            // Like every customOrdinal here, this is a getter, so the key's ordinal is read on
            // each access instead of being stored in the entry.
            override val customOrdinal: Int get() = GlobalNavigatorKey.WeightTracker.customOrdinal()
        }

        val weightFullHistoryNavigator: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int = WeightLayout.weight_full_history
            override fun createFragment(context: Context): Fragment = WeightFullHistoryFragment()
            // Full history is hosted in BottomNavigationItemActivity rather than
            // WeightHistoryActivity, and it uses the WeightFullTracker key, which is distinct from
            // the one used by weightHistoryNavigator.
            override val activityClass: Class<*> = BottomNavigationItemActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.WeightFullTracker.customOrdinal()
        }

        val weighInNavigator: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int = WeightLayout.weigh_in
            override fun createFragment(context: Context): Fragment = WeighInFragment()
            // The regular weigh-in places WeighInFragment in SolriLorActivity. The dashboard entry
            // below keeps the same title but swaps both the fragment and the host activity.
            override val activityClass: Class<*> = SolriLorActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SolriLor.customOrdinal()
        }

        /**
         * Shares the weigh_in layout with weighInNavigator but creates DefaultWeighInFragment
         * inside NormalAnimationActivity. The separate SolriLorFromDashboard ordinal keeps the two
         * entries apart.
         */
        val weighInFromDashboardNavigator: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int = WeightLayout.weigh_in
            override fun createFragment(context: Context): Fragment = DefaultWeighInFragment()
            override val activityClass: Class<*> = NormalAnimationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SolriLorFromDashboard.customOrdinal()
        }

        val journalEntryNavigator: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int = WeightLayout.journal_entry
            override fun createFragment(context: Context): Fragment = JournalEntryFragment()
            // The journal entry opens in DialogActivity but sets no isFromDialog override, so that
            // flag keeps its FragmentInfo default here.
            override val activityClass: Class<*> = DialogActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.JournalEntry.customOrdinal()
        }
    }
}
