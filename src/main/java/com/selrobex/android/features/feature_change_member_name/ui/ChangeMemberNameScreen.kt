/*
 * Defines the two navigation targets of the change-member-name flow, the name form and its
 * confirmation, as singleton objects in a companion. Both open in NewRegisterSplashActivity. They
 * differ in title string, fragment and the GlobalNavigatorKey ordinal that identifies them.
 * ChangeMemberNameFragment passes getFragmentScreen to its superclass constructor.
 */
package com.selrobex.android.features.feature_change_member_name.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.ui.ChangeMemberNameConfirmationFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget as ScreenInfo
import com.selrobex.android.ui.activity.NewRegisterSplashActivity
import com.selrobex.android.R.string as ChangeMemberNameTitles

/**
 * Screen for the Change Member Name feature.
 */
abstract class ChangeMemberNameScreen : ScreenInfo() {
    
    companion object {
        private val fragmentScreen: ScreenInfo = object : ScreenInfo() {
            override val titleResId: Int get() = ChangeMemberNameTitles.changeNameTitle

            // A new fragment is created on every call, and context is not used.
            override fun createFragment(context: Context): Fragment = ChangeMemberNameFragment()

            override val activityClass: Class<*> get() = NewRegisterSplashActivity::class.java
            
            override val customOrdinal: Int get() = GlobalNavigatorKey.ObtaTo.customOrdinal()
        }
        
        fun getFragmentScreen(): ScreenInfo = fragmentScreen
        
        fun getConfirmationScreen(): ScreenInfo = confirmationScreen
        
        /**
         * Declared after getConfirmationScreen but set when the companion is initialised, before
         * any of its functions can run.
         */
        private val confirmationScreen: ScreenInfo = object : ScreenInfo() {
            override val titleResId: Int get() = ChangeMemberNameTitles.confirmationTitle

            override fun createFragment(context: Context): Fragment = 
                ChangeMemberNameConfirmationFragment()

            override val activityClass: Class<*> get() = NewRegisterSplashActivity::class.java

            override val customOrdinal: Int get() = GlobalNavigatorKey.ObtaToConfirmation.customOrdinal()
        }
    }
}
