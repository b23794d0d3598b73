/*
 * Supplies the activity's ViewModelStore as a function object, read each time it is invoked.
 */
package com.selrobex.android.ui.bottom_nav.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProducer(
  private val activity: ComponentActivity,
) :
  (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore = activity.viewModelStore
  }
