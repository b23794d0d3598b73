package app.jalnevex.navigation

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_copy_foods.ui.activity.JalneVexActivity
import com.selrobex.android.features.feature_copy_foods.ui.fragments.JalneVexFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.fragments.JalneVexSelectionFragment
import com.selrobex.android.R.string as NavigationIds

/**
 * Holds the two copy-foods navigation targets. Both open in JalneVexActivity and differ only in
 * title, fragment and ordinal.
 */
abstract class JalneVexScreens: NavigationTarget() {

    companion object {
        val jalneVexNavigator: NavigationTarget = object : NavigationTarget() {
            override fun getTitleResId(): Int = NavigationIds.jalneVexTitle

            override fun createFragment(context: Context): Fragment = JalneVexFragment()

            override fun getActivityClass(): Class<*> = JalneVexActivity::class.java

            override fun getCustomOrdinal(): Int = GlobalNavigatorKey.JalneVex.customOrdinal()
        }

        val jalneVexSelectionNavigator: NavigationTarget = object : NavigationTarget() {
            override fun getTitleResId(): Int = NavigationIds.jalneVexSelectionTitle

            override fun createFragment(context: Context): Fragment = JalneVexSelectionFragment()

            override fun getActivityClass(): Class<*> = JalneVexActivity::class.java

            // Each target must use its own GlobalNavigatorKey. Reusing JalneVex here would give
            // both targets the same custom ordinal.
            override fun getCustomOrdinal(): Int = GlobalNavigatorKey.JalneVexSelection.customOrdinal()
        }

    }
}
