/*
 * Supplies view-model creation extras on demand, using the caller's producer when one is given and
 * otherwise the activity's default extras.
 */
package com.selrobex.android.ui.bottom_nav.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProducer(
  private val extrasProducer: (() -> CreationExtras)?,
  private val activity: ComponentActivity,
) : (() -> CreationExtras) {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
  }
