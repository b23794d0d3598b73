/*
 * Draws one default language row in a constraint layout: the language name in its own language on
 * top, a check icon, and the name in the current language below. Row state arrives through the
 * constructor. $isChecked sets the top text's weight and the icon's constraints and
 * applyCheckedState, and $dirty supplies the flags forwarded to the children and the key for the
 * icon's cached constraints. As in the heading content, g() is read before and after layout, and
 * onHelpersChanged runs only when it changed.
 */
package com.selrobex.android.ui.app_language.ui

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.i_2
import androidx.compose.ui.text.q0_2
import androidx.compose.ui.text.style.k_2
import androidx.constraintlayout.compose.ConstraintLayoutScope
import n1.c_2
import n1.f_2
import n1.g_2
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import u1.x_2

/**
 * $dirty is only ever read through masks and shifts below, never compared as a whole.
 */
class DefaultLanguageRowContent(
    private val `$receiver`: ConstraintLayoutScope,
    private val `$changed`: Int,
    private val onHelpersChanged: Function0<Unit>,
    private val `$isChecked`: Boolean,
    private val `$displayedLanguageAtItsOriginalLanguage`: String,
    private val `$dirty`: Int,
    private val `$displayedLanguageAtCurrentLanguage`: String,
) : Function2<i_2, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(`$composer`: i_2, `$changed`: Int) {
        // Same skip rule as the heading: only a masked value of 2 together with a true k() returns
        // early.
        if (((`$changed` and 0xb) xor 2) == 0 && `$composer`.k()) {
            `$composer`.M()
            return
        }
        // g() is captured before i() so that the final comparison catches any change made while
        // the three children are placed.
        val prevHelpersHashCode = `$receiver`.g()
        `$receiver`.i()
        val it = `$receiver`
        `$composer`.W(977280607)
        val ref = it.m()
        val guideline = ref.a()
        val guideline2 = ref.b()
        val guideline3 = ref.c()
        val modifierCompanion = androidx.compose.ui.i_2.s
        // OriginalLanguageConstraints takes guideline2, while the text itself is attached to
        // guideline. The cached object is rebuilt only when V(guideline2) is true or the slot
        // still equals i_2.a.a().
        `$composer`.W(-799751483)
        val invalid = `$composer`.V(guideline2)
        var it2 = `$composer`.B()
        if (invalid || it2 === i_2.a.a()) {
            it2 = AppLanguageSelectorComposeFragment.OriginalLanguageConstraints(guideline2)
            `$composer`.s(it2)
        }
        val originalLanguageConstraints = it2 as Function1<Any?, Unit>
        `$composer`.Q()
        val originalLanguageModifier = PaddingKt.m(
            it.k(modifierCompanion, guideline, originalLanguageConstraints),
            0.0f, g_2.a(DimenIds.TOP_PADDING, `$composer`, 0), 0.0f, 0.0f, 13, null
        )
        val originalLanguageFontSize = x_2.e(g_2.a(DimenIds.TEXT_SIZE_LARGE, `$composer`, 0))
        val originalLanguageColor = c_2.a(AppColors.TEXT_PRIMARY, `$composer`, 0)
        val textDirectionCompanion = k_2.b
        val originalLanguageTextDirection = textDirectionCompanion.b()
        // A checked row uses w_2.b.b() and an unchecked row uses w_2.b.f(). Nothing else in the
        // top text depends on $isChecked.
        val fontWeight = if (`$isChecked`) androidx.compose.ui.text.font.w_2.b.b()
        else androidx.compose.ui.text.font.w_2.b.f()
        val textAlignCompanion = androidx.compose.ui.text.style.i_2.b
        val originalLanguageTextAlign = textAlignCompanion.d()
        val originalLanguageStyle = q0_2(
            0L, 0L, fontWeight, null, null, null, null, 0L, null, null, null, 0L, null, null, null,
            originalLanguageTextAlign, originalLanguageTextDirection, 0L, null, null, null, 0, 0, null, 16678907, null
        )
        // The flags argument here is $dirty and 0xe. For example, $dirty = 0x16 gives 6.
        TextKt.c(
            `$displayedLanguageAtItsOriginalLanguage`, originalLanguageModifier, originalLanguageColor,
            originalLanguageFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            originalLanguageStyle, `$composer`, `$dirty` and 0xe, 0, 65520
        )
        val painter = f_2.c(DrawableIds.CHECK_ICON, `$composer`, 0)
        val tint = c_2.a(AppColors.ICON_TINT, `$composer`, 0)
        `$composer`.W(-799714497)
        // Unlike the other caches, this one is keyed on $dirty rather than on V(). With $dirty =
        // 0x100, (0x100 and 0x380) is 256, so a new CheckIconConstraints($isChecked) is built.
        // With 0x80 the result is 128, and the held object is reused unless the slot equals
        // i_2.a.a().
        val isCheckedChanged = (`$dirty` and 0x380) == 256
        var it3 = `$composer`.B()
        if (isCheckedChanged || it3 === i_2.a.a()) {
            it3 = AppLanguageSelectorComposeFragment.CheckIconConstraints(`$isChecked`)
            `$composer`.s(it3)
        }
        val checkIconConstraints = it3 as Function1<Any?, Unit>
        `$composer`.Q()
        // The icon is attached to guideline2, passed through SizeKt.x with mask 15, and then
        // through applyCheckedState. Its flags are ($dirty shr 3) and 0x70, so $dirty = 0x100
        // gives 0x20 = 32.
        IconKt.b(
            painter, null,
            SizeKt.x(it.k(modifierCompanion, guideline2, checkIconConstraints), 0.0f, 0.0f, 0.0f, 0.0f, 15, null)
                .applyCheckedState(`$isChecked`, `$composer`, (`$dirty` shr 3) and 0x70),
            tint, `$composer`, 56, 0
        )
        // CurrentLanguageConstraints depends on guideline and is rebuilt when V(guideline) is
        // true. The text is attached to guideline3, with u1.i_2.m(3) in the second padding slot
        // and BOTTOM_PADDING_LARGE in the fourth.
        `$composer`.W(-799697838)
        val invalid2 = `$composer`.V(guideline)
        var it4 = `$composer`.B()
        if (invalid2 || it4 === i_2.a.a()) {
            it4 = AppLanguageSelectorComposeFragment.CurrentLanguageConstraints(guideline)
            `$composer`.s(it4)
        }
        val currentLanguageConstraints = it4 as Function1<Any?, Unit>
        `$composer`.Q()
        val currentLanguageModifier = PaddingKt.m(
            it.k(modifierCompanion, guideline3, currentLanguageConstraints),
            0.0f, u1.i_2.m(3), 0.0f, g_2.a(DimenIds.BOTTOM_PADDING_LARGE, `$composer`, 0), 5, null
        )
        val currentLanguageFontSize = x_2.e(g_2.a(DimenIds.TEXT_SIZE_SMALL, `$composer`, 0))
        val currentLanguageColor = c_2.a(AppColors.TEXT_SECONDARY, `$composer`, 0)
        val currentLanguageTextDirection = textDirectionCompanion.b()
        val currentLanguageTextAlign = textAlignCompanion.d()
        // This style sets no font weight, so only the top text changes with $isChecked.
        val currentLanguageStyle = q0_2(
            0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null,
            currentLanguageTextAlign, currentLanguageTextDirection, 0L, null, null, null, 0, 0, null, 16678911, null
        )
        // The flags are ($dirty shr 3) and 0xe. For example, $dirty = 0x30 shifts to 6, and 6 and
        // 0xe stays 6.
        TextKt.c(
            `$displayedLanguageAtCurrentLanguage`, currentLanguageModifier, currentLanguageColor,
            currentLanguageFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            currentLanguageStyle, `$composer`, (`$dirty` shr 3) and 0xe, 0, 65520
        )
        `$composer`.Q()
        if (`$receiver`.g() != prevHelpersHashCode) {
            onHelpersChanged.invoke()
        }
    }
}
