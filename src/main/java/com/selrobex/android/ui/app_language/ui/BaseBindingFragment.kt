package com.selrobex.android.ui.app_language.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.fragments.AbstractViewBindingFragment

/**
 * A view-binding screen of the app-language selector with its view model type [VM]; the screen is
 * the route table's app-language selector unless another is given.
 */
abstract class BaseBindingFragment<VB : ViewBinding, VM : ViewModel>(
    screenInfo: NavigationTarget = FeatureNavigator.appLanguageSelector(),
) : AbstractViewBindingFragment<VB>(screenInfo) {

    /** True when the screen adds its own items to the action bar's menu. */
    open fun hasOptionsMenuItems(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        setHasOptionsMenu(hasOptionsMenuItems())
    }
}
