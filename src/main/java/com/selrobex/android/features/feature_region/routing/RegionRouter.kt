/*
 * Listens to region actions with the given fragment as lifecycle owner and turns each action into
 * a call on that fragment; creating the router is enough to start listening.
 */
package com.selrobex.android.features.feature_region.routing

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.features.feature_region.routing.RegionRoutes.RegionAction
import com.selrobex.android.ui.fragments.AbstractFragment

class RegionRouter(
    private val fragment: AbstractFragment,
    action: LiveData<RegionAction>
) {
    init {
        val onAction: RegionAction.() -> Unit = {
            when (this) {
                is RegionAction.CloseFragment -> dismissFragment()
            }.exhaustive
        }
        action.observe(
            fragment,
            Observer<RegionAction>(onAction)
        )
    }

    private fun dismissFragment() {
        fragment.v6()
    }
}
