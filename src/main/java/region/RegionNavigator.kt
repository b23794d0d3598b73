/*
 * Gives the route table one shared NavigationTarget for the region screen. Every call to region()
 * returns that same object, which builds a RegionComposeFragment, titles it with region_title and
 * hosts it in BasicActivity.
 */
package region

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_region.ui.fragments.RegionComposeFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BasicActivity
import com.selrobex.android.R.string as StringIds

/**
 * The region (market) screen for the app's route table, hosted in BasicActivity.
 */
object RegionNavigator {
    private val regionPage: NavigationTarget = object : NavigationTarget() {
        override val titleResId: Int get() = StringIds.region_title
        override fun createFragment(context: Context): Fragment = RegionComposeFragment()
        override val activityClass: Class<*> get() = BasicActivity::class.java
        // Taken from GlobalNavigatorKey.Region, so this target carries that key's ordinal.
        override val customOrdinal: Int get() = GlobalNavigatorKey.Region.customOrdinal()
    }

    fun region(): NavigationTarget = regionPage
}
