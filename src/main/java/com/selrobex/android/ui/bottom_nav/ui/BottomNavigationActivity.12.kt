package com.selrobex.android.ui.bottom_nav.ui

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.selrobex.android.ExactAlarmsDialogRouter
import com.selrobex.android.ProductsListener
import com.selrobex.android.Refreshable
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.PermissionsFragmentHost

class BottomNavigationActivity : BottomNavigationActivityInjectable(),
    ProductsListener,
    Refreshable,
    PermissionsFragmentHost,
    BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.ActivityHost {

    companion object

    /**
     * A getter, so each access returns this activity's current support fragment manager rather
     * than a cached one.
     */
    override val fragmentManagerHost: FragmentManager
        get() = supportFragmentManager

    override suspend fun setupScreenFromIntent(savedInstanceState: Bundle?) {
        // Intents that carry a reminder type are handled elsewhere; skip the regular setup
        if (ExactAlarmsDialogRouter.instance.hasReminderType(intent)) {
            return
        }
        super.setupScreenFromIntent(savedInstanceState)
    }

    override fun onProductsResult(purchases: List<*>) {
        // Hands on the application context, not this activity, together with the purchase list.
        l6(applicationContext, purchases)
    }

    override fun dismissDialogs() {
    }

    /**
     * A fun interface, so callers can pass a lambda taking the tab position.
     */
    fun interface TabSelectionListener {
        fun onTabSelected(position: Int)
    }

}
