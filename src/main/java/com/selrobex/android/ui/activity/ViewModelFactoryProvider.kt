/*
 * Supplier that returns the activity's defaultViewModelProviderFactory. The factory is read from
 * the activity on each call and not stored here.
 */
package com.selrobex.android.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    fun provide(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory

    override fun invoke(): ViewModelProvider.Factory = provide()
}
