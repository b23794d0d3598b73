package app.copyfoods.navigation

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.ui.activity.JalneVexActivity
import com.selrobex.android.features.feature_copy_foods.ui.fragments.CopyFoodsFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.fragments.CopyFoodsSelectionFragment
import com.selrobex.android.R.string as NavigationIds

/**
 * Holds the two copy-foods navigation targets. Both open in JalneVexActivity and differ only in
 * title, fragment and ordinal.
 */
abstract class CopyFoodsScreens: NavigationTarget() {

    companion object {
        val copyFoodsNavigator: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = NavigationIds.jalneVexTitle

            override fun createFragment(context: Context): Fragment = CopyFoodsFragment()

            override val activityClass: Class<*> get() = JalneVexActivity::class.java

            override val customOrdinal: Int get() = GlobalNavigatorKey.JalneVex.customOrdinal()
        }

        val copyFoodsSelectionNavigator: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = NavigationIds.jalneVexSelectionTitle

            override fun createFragment(context: Context): Fragment = CopyFoodsSelectionFragment()

            override val activityClass: Class<*> get() = JalneVexActivity::class.java

            // Each target must use its own GlobalNavigatorKey. Reusing JalneVex here would give
            // both targets the same custom ordinal.
            override val customOrdinal: Int get() = GlobalNavigatorKey.JalneVexSelection.customOrdinal()
        }

    }
}
