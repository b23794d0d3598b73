/*
 * Supplies view-model creation extras, taking the given producer's result when present, otherwise
 * the host activity's defaults.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.Fragment
import k4.a_2

class ActivityViewModelExtrasProvider(private val extrasProducer: (() -> a_2)?, private val myself: Fragment): () -> a_2 {
    override fun invoke(): a_2 = extrasProducer?.invoke() ?: myself.requireActivity().defaultViewModelCreationExtras
}
