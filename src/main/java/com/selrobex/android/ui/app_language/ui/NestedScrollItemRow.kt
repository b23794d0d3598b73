/*
 * Builds one list row for the AppLanguageItem at index. The row is full-width and clickable, with
 * a background that follows isSelected, a press-scale effect, a ripple and a LanguageClick handler
 * bound to the fragment and item. Inside it sits a constraint layout whose Measurer,
 * ConstraintLayoutScope and z2_2.j state are each created only when the composer slot equals
 * i_2.a.a(). ConstraintLayoutKt.n turns them into a measure policy and an onHelpersChanged
 * callback, which go to LayoutKt.a and NestedScrollRowConstraintContent. items and fragment are
 * fixed at construction, so a different list needs a new instance.
 */
package com.selrobex.android.ui.app_language.ui

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.interaction.h_2
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.c_2
import androidx.compose.material.ripple.j_2
import androidx.compose.runtime.h1_2
import androidx.compose.runtime.i_2
import androidx.compose.runtime.internal.b_2
import androidx.compose.runtime.k_2
import androidx.compose.runtime.z2_2
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.h0_2
import androidx.compose.ui.semantics.m_2
import androidx.constraintlayout.compose.ConstraintLayoutKt
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import com.selrobex.android.cores.core_common_utils.utils.isNotTrue
import com.selrobex.android.ui.app_language.model.AppLanguageItem
import com.selrobex.component_button.expressivePressScale
import n1.g_2
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.dimen as DimenIds

class NestedScrollItemRow(
    private val items: List<AppLanguageItem>,
    private val fragment: AppLanguageSelectorComposeFragment,
) : Function4<c_2, Int, i_2, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(`$this$items`: c_2, index: Int, `$composer`: i_2, `$changed`: Int) {
        // $dirty starts from $changed. A bit group that $changed leaves at zero is filled in from
        // the composer: V on the scope gives 4 or 2, and d on the index gives 32 or 16.
        var `$dirty`: Int
        if ((`$changed` and 6) == 0) {
            `$dirty` = `$changed` or (if (`$composer`.V(`$this$items`)) 4 else 2)
        } else {
            `$dirty` = `$changed`
        }
        if ((`$changed` and 0x30) == 0) {
            `$dirty` = `$dirty` or (if (`$composer`.d(index)) 32 else 16)
        }
        // Worked case: $changed = 128 with V false and d false gives 128 or 2 or 16 = 146, and 146
        // and 0x93 = 146, so with k() true the row is skipped. If V is true instead, $dirty is
        // 148, and 148 and 0x93 = 144, so the row is drawn.
        if ((`$dirty` and 0x93) == 146 && `$composer`.k()) {
            `$composer`.M()
            return
        }
        // k_2.Q here and k_2.P at the end run under the same k_2.H() check, so the two calls stay
        // paired.
        if (k_2.H()) {
            k_2.Q(-632812321, `$dirty`, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
        }
        // index must lie within items, because items[index] throws for any other value.
        val item = items[index]
        // Only the 0xe bits are kept for the row content. For example, $dirty = 146 gives 2.
        val itemDirty = `$dirty` and 0xe
        `$composer`.W(1861915016)
        // The row itself does not read isAppLaunchable; it is handed on to
        // NestedScrollRowConstraintContent.
        val isAppLaunchable = item.language.isFakeLanguage().isNotTrue()
        val ripple = j_2.e(
            false, 0.0f,
            n1.c_2.a(AppColors.RIPPLE_COLOR, `$composer`, 0), `$composer`, 0, 3
        )
        val backgroundColor: Long
        // Each branch wraps its color lookup in its own W/Q pair with a distinct key.
        if (item.isSelected) {
            `$composer`.W(1861988733)
            backgroundColor = n1.c_2.a(
                AppColors.SELECTED_BACKGROUND,
                `$composer`,
                0
            )
            `$composer`.Q()
        } else {
            `$composer`.W(1862081175)
            backgroundColor = n1.c_2.a(
                AppColors.DEFAULT_BACKGROUND,
                `$composer`,
                0
            )
            `$composer`.Q()
        }
        // The interaction source is made with h_2.a() only when B() returns i_2.a.a(), and it is
        // then passed to s. The same instance goes to both expressivePressScale and ClickableKt.b.
        `$composer`.W(475716853)
        var it = `$composer`.B()
        val composerCompanion = i_2.a
        if (it === composerCompanion.a()) {
            it = h_2.a()
            `$composer`.s(it)
        }
        val interactionSource = it as androidx.compose.foundation.interaction.i_2
        `$composer`.Q()
        // The modifiers are applied in this order: the size helpers, then expressivePressScale at
        // 0.97, then the background, and last ClickableKt.b with the ripple and
        // LanguageClick(fragment, item). The horizontal padding is applied afterwards, on top of
        // the click modifier.
        val modifier = ClickableKt.b(
            BackgroundKt.d(
                SizeKt.C(
                    SizeKt.i(
                        SizeKt.h(
                            androidx.compose.ui.i_2.s,
                            0.0f,
                            1,
                            null
                        ),
                        g_2.a(DimenIds.ROW_HEIGHT, `$composer`, 0),
                    ),
                    androidx.compose.ui.c_2.a.i(),
                    false,
                    2,
                    null,
                ).expressivePressScale(
                    interactionSource,
                    false,
                    0.97f,
                    `$composer`,
                    3120,
                    2,
                ),
                backgroundColor,
                null,
                2,
                null,
            ),
            interactionSource,
            ripple,
            false,
            null,
            null,
            AppLanguageSelectorComposeFragment.LanguageClick(
                fragment,
                item
            ),
            28,
            null,
        )
        val horizontalPaddingId = DimenIds.HORIZONTAL_PADDING
        // HORIZONTAL_PADDING fills the first and third value slots, and 0 fills the second and
        // fourth.
        val modifierWithPadding = PaddingKt.m(
            modifier,
            g_2.a(horizontalPaddingId, `$composer`, 0), 0.0f, g_2.a(horizontalPaddingId, `$composer`, 0), 0.0f, 10,
            null,
        )
        // Three values are created under A(-3687241)/U pairs, each built only when B() returns
        // i_2.a.a() and then passed to s. The outer A(-270267587) is closed by the U after
        // LayoutKt.a, and the W(1861915016) from the top is closed by the final Q.
        `$composer`.A(-270267587)
        `$composer`.A(-3687241)
        var it2 = `$composer`.B()
        if (it2 === composerCompanion.a()) {
            it2 = Measurer()
            `$composer`.s(it2)
        }
        `$composer`.U()
        val measurer = it2 as Measurer
        `$composer`.A(-3687241)
        var it3 = `$composer`.B()
        if (it3 === composerCompanion.a()) {
            it3 = ConstraintLayoutScope()
            `$composer`.s(it3)
        }
        `$composer`.U()
        val `$receiver` = it3 as ConstraintLayoutScope
        `$composer`.A(-3687241)
        var it4 = `$composer`.B()
        if (it4 === composerCompanion.a()) {
            it4 = z2_2.j(false, null, 2, null)
            `$composer`.s(it4)
        }
        `$composer`.U()
        // ConstraintLayoutKt.n receives 257, the scope, the state, the measurer and flags 4544. It
        // returns a pair: component1 is the measure policy for LayoutKt.a, and component2 is the
        // callback handed to the row content.
        val measureResult =
            ConstraintLayoutKt.n(
                257,
                `$receiver`,
                it4 as h1_2,
                measurer,
                `$composer`,
                4544,
            )
        val measurePolicy = measureResult.component1() as h0_2
        val onHelpersChanged = measureResult.component2() as Function0<Unit>
        // The same measurer reaches both the semantics helper and the layout call. The content
        // receives the same $receiver scope that ConstraintLayoutKt.n was given.
        LayoutKt.a(
            m_2.d(
                modifierWithPadding,
                false,
                NestedScrollRowMeasurerSemantics(measurer),
                1,
                null
            ), (b_2.b(
                `$composer`,
                -819894182,
                true,
                (NestedScrollRowConstraintContent(
                    `$receiver`, 0,
                    onHelpersChanged,
                    item,
                    fragment,
                    isAppLaunchable,
                    itemDirty,
                )),
            )), measurePolicy,
            `$composer`, 48, 0
        )
        `$composer`.U()
        `$composer`.Q()
        if (k_2.H()) {
            k_2.P()
        }
    }
}
