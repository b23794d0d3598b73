/*
 * Supplies the activity's default ViewModelProvider.Factory as a function object, read each time
 * it is invoked.
 */
package com.selrobex.android.ui.bottom_nav.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProducer(
  private val activity: ComponentActivity,
) :
  (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
  }
