/*
 * A one-argument semantics lambda that, for each receiver, calls s_2.a with that receiver and the
 * Measurer given at construction.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.s_2
import kotlin.jvm.internal.Lambda

class FoodItemConstraintLayout1(private val measurer: Measurer) : Lambda<Unit>(1),
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        s_2.a(semantics, measurer)
    }
}
