/*
 * Passes each q_2 receiver, together with the Measurer fixed at construction, to s_2.a. It holds
 * nothing else.
 */
package com.selrobex.android.ui.app_language.ui

import androidx.compose.ui.semantics.q_2
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.s_2

class DefaultLanguageRowMeasurerSemantics(private val measurer: Measurer) :
    Function1<q_2, Unit> {
    override fun invoke(receiver: q_2) {
        s_2.a(receiver, measurer)
    }
}
