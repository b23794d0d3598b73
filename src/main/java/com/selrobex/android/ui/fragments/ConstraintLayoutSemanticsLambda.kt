/*
 * Adapts a Measurer into a semantics block: when invoked on a SemanticsPropertyReceiver, it sets
 * that receiver's designInfoProvider to the held measurer.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class ConstraintLayoutSemanticsLambda(private val measurer: Measurer) : Function1<SemanticsPropertyReceiver, Unit> {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
