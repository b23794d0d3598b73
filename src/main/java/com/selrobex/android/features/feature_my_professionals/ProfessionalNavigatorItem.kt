/*
 * Supplies the professionals screen's navigation target as one instance held in the companion
 * object. The target gives its title resource, its host activity and its order from the
 * Professional navigator key. It builds a new ProfessionalFragment on each createFragment call.
 */
package com.selrobex.android.features.feature_my_professionals

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BottomNavigationItemNoSlideInAnimActivity
import com.selrobex.android.R.id as ProfessionalIds

abstract class ProfessionalNavigatorItem : NavigationTarget() {

    companion object {
        private val PROFESSIONAL_ITEM: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = ProfessionalIds.panelMyProfessionals
            override val activityClass: Class<*> get() = BottomNavigationItemNoSlideInAnimActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.Professional.customOrdinal()
            override fun createFragment(context: Context): Fragment = ProfessionalFragment()
        }
        /**
         * Returns the same shared instance on every call.
         */
        fun getItem() = PROFESSIONAL_ITEM
    }
}
