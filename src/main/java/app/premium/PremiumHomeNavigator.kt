/*
 * Exposes a single FragmentInfo entry for the premium home screen as a companion-object singleton.
 * It pairs a title resource, a fresh PremiumHomeFragment on each createFragment call, the host
 * activity class and an ordinal from GlobalNavigatorKey.PremiumHome.
 */
package app.premium

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_my_premium.ui.PremiumHomeActivity
import com.selrobex.android.features.feature_my_premium.ui.PremiumHomeFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.R.layout as PremiumLayout

/**
 * Navigation entry for the My Premium home screen: PremiumHomeFragment hosted in
 * PremiumHomeActivity.
 */
abstract class PremiumHomeNavigator : FragmentInfo() {
    companion object {
        val premiumHomeNavigator: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int = PremiumLayout.my_premium
            override fun createFragment(context: Context): Fragment = PremiumHomeFragment()
            override val activityClass: Class<*> = PremiumHomeActivity::class.java
            // customOrdinal is a getter, so the key's ordinal is read on every access rather than
            // stored when the object is created.
            override val customOrdinal: Int get() = GlobalNavigatorKey.PremiumHome.customOrdinal()
        }
    }
}
