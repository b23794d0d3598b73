/*
 * Draws a two-line heading inside a constraint layout. The title comes from
 * CANT_FIND_YOUR_LANGUAGE_TITLE and the subtitle from CANT_FIND_YOUR_LANGUAGE_SUBTITLE, and each
 * is placed through it.k with a reference taken from it.m(). invoke reads the scope's g() value
 * before layout and again after it, and calls onHelpersChanged only when the two values differ.
 * The constraint lambdas come from AppLanguageSelectorComposeFragment. The subtitle's lambda
 * depends on a reference, so it is cached on the composer.
 */
package com.selrobex.android.ui.app_language.ui

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.i_2
import androidx.compose.ui.text.font.h_2
import androidx.compose.ui.text.q0_2
import androidx.compose.ui.text.style.k_2
import androidx.constraintlayout.compose.ConstraintLayoutScope
import n1.c_2
import n1.g_2
import n1.j_2
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringResources
import u1.x_2

class CantFindYourLanguageHolderContent(
    private val `$receiver`: ConstraintLayoutScope,
    private val `$changed`: Int,
    private val onHelpersChanged: Function0<Unit>,
) : Function2<i_2, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(`$composer`: i_2, `$changed`: Int) {
        // Skip rule: with $changed = 2, (2 and 0xb) xor 2 is 0, so when k() is also true the
        // method calls M() and returns before either text is drawn. With $changed = 3 the result
        // is 1, so both texts are drawn.
        if (((`$changed` and 0xb) xor 2) == 0 && `$composer`.k()) {
            `$composer`.M()
            return
        }
        // The g() value is captured before i() runs and before any child is placed, so the check
        // at the end sees changes made during this pass. Moving this line below the texts would
        // hide those changes from onHelpersChanged.
        val prevHelpersHashCode = `$receiver`.g()
        `$receiver`.i()
        val it = `$receiver`
        `$composer`.W(-31930204)
        val ref = it.m()
        val guideline = ref.a()
        val guideline2 = ref.b()
        val title = j_2.a(StringResources.CANT_FIND_YOUR_LANGUAGE_TITLE, `$composer`, 0)
        val modifierCompanion = androidx.compose.ui.i_2.s
        // The title is constrained to guideline with the shared CantFindTitleConstraints.INSTANCE.
        // TOP_PADDING fills the second value slot of PaddingKt.m, and the other three slots are 0.
        val titleModifier = PaddingKt.m(
            it.k(modifierCompanion, guideline, AppLanguageSelectorComposeFragment.CantFindTitleConstraints.INSTANCE),
            0.0f, g_2.a(DimenIds.TOP_PADDING, `$composer`, 0), 0.0f, 0.0f, 13, null
        )
        val titleFontSize = x_2.f(18)
        val titleColor = c_2.a(AppColors.TEXT_PRIMARY, `$composer`, 0)
        val textDirectionCompanion = k_2.b
        val titleTextDirection = textDirectionCompanion.b()
        val titleFontWeight = androidx.compose.ui.text.font.w_2.b.b()
        val textAlignCompanion = androidx.compose.ui.text.style.i_2.b
        val titleTextAlign = textAlignCompanion.d()
        val fontFamilyCompanion = h_2.b
        val titleFontFamily = fontFamilyCompanion.b()
        // The title's size is passed as the fourth argument of TextKt.c. The subtitle below
        // carries its size inside q0_2 instead and passes 0L in that position.
        TextKt.c(
            title, titleModifier, titleColor, titleFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            q0_2(
                0L, 0L, titleFontWeight, null, null, titleFontFamily, null, 0L, null, null, null, 0L, null, null, null,
                titleTextAlign, titleTextDirection, 0L, null, null, null, 0, 0, null, 16678875, null
            ),
            `$composer`, 3072, 0, 65520
        )
        val subtitle = j_2.a(StringResources.CANT_FIND_YOUR_LANGUAGE_SUBTITLE, `$composer`, 0)
        // The value from B() is reused unless V(guideline) is true or the value equals i_2.a.a().
        // In either case a new CantFindSubtitleConstraints(guideline) is built and passed to s.
        // The subtitle itself is attached to guideline2, so guideline only feeds its constraint
        // lambda.
        `$composer`.W(1800121669)
        val invalid = `$composer`.V(guideline)
        var it2 = `$composer`.B()
        if (invalid || it2 === i_2.a.a()) {
            it2 = AppLanguageSelectorComposeFragment.CantFindSubtitleConstraints(guideline)
            `$composer`.s(it2)
        }
        val subtitleConstraints = it2 as Function1<Any?, Unit>
        `$composer`.Q()
        // u1.i_2.m(3) fills the second value slot and BOTTOM_PADDING_SMALL the fourth, so the
        // subtitle is spaced from the title above and from what follows.
        val subtitleModifier = PaddingKt.m(
            it.k(modifierCompanion, guideline2, subtitleConstraints),
            0.0f, u1.i_2.m(3), 0.0f, g_2.a(DimenIds.BOTTOM_PADDING_SMALL, `$composer`, 0), 5, null
        )
        val subtitleColor = c_2.a(AppColors.TEXT_SECONDARY, `$composer`, 0)
        val subtitleTextDirection = textDirectionCompanion.b()
        val subtitleTextAlign = textAlignCompanion.d()
        val subtitleFontFamily = fontFamilyCompanion.b()
        val subtitleFontSize = x_2.f(14)
        TextKt.c(
            subtitle, subtitleModifier, subtitleColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            q0_2(
                0L, subtitleFontSize, null, null, null, subtitleFontFamily, null, 0L, null, null, null, 0L, null, null,
                null, subtitleTextAlign, subtitleTextDirection, 0L, null, null, null, 0, 0, null, 16678877, null
            ),
            `$composer`, 0, 0, 65528
        )
        `$composer`.Q()
        if (`$receiver`.g() != prevHelpersHashCode) {
            onHelpersChanged.invoke()
        }
    }
}
