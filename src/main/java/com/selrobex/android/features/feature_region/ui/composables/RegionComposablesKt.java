/*
 * Shows RegionComposables.INSTANCE.getContent() inside AnimatedVisibilityKt.j, switched by
 * isVisible, with one remembered enter transition and one remembered exit transition. Every
 * composition call goes through the composer returned by composer.j. Bits of n carry change flags
 * for isVisible; these are filled in, used for the skip test and forwarded. At the end a restart
 * lambda is registered that calls the function again with the same isVisible and n.
 */
package com.selrobex.android.features.feature_region.ui.composables;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.EnterExitTransitionKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Alignment;

import kotlin.Unit;

public abstract class RegionComposablesKt {
    public static final void AnimatedRegionVisibility(final boolean isVisible, final Composer composer, final int n) {
        int n3 = n;
        Composer p2 = composer.j(471244907);
        // Bits 0xE of n left at 0 mean the caller gave no flags for isVisible, so they are set
        // from p2.a(isVisible): 4 when it returns true, 2 when false.
        if ((n & 0xe) == 0) {
            n3 = (p2.a(isVisible) ? 4 : 2) | n;
        }
        // Example: with n=0 and p2.a false, n3=2 and 2&0xB=2, so p2.K() replaces the body if
        // p2.k() is true; n3=4 never takes this branch.
        if ((n3 & 0xB) == 0x2 && p2.k()) {
            p2.K();
        }
        else {
            // Enter and exit transitions are created once and remembered in the composition.
            p2.W(2091031909);
            Object b = p2.B();
            Composer.Companion companion = Composer.Companion;
            if (b == companion.a()) {
                Alignment.Vertical l = Alignment.Companion.l();
                b = EnterExitTransitionKt.m(AnimationSpecKt.n(300, 0, null, 6, null), l, false, null, 12, null)
                        .c(EnterExitTransitionKt.n(AnimationSpecKt.n(300, 0, null, 6, null), 0.3f));
                p2.s(b);
            }
            final EnterTransition p3 = (EnterTransition) b;
            p2.P();
            p2.W(2091041480);
            Object b2 = p2.B();
            if (b2 == companion.a()) {
                Alignment.Vertical l2 = Alignment.Companion.l();
                b2 = EnterExitTransitionKt.y(AnimationSpecKt.n(300, 0, null, 6, null), l2, false, null, 12, null)
                        .c(EnterExitTransitionKt.q(AnimationSpecKt.n(300, 0, null, 6, null), 0.0f, 2, null));
                p2.s(b2);
            }
            final ExitTransition p4 = (ExitTransition) b2;
            p2.P();
            // Only bits 0xE of n3 are forwarded, ORed with 0x30d80; for n3=4 the flags passed are
            // 0x30d84.
            AnimatedVisibilityKt.j(isVisible, null, p3, p4, null, RegionComposables.INSTANCE.getContent(), p2, (n3 & 0xE) | 0x30d80, 18);
        }
        final ScopeUpdateScope m = p2.m();
        if (m != null) {
            m.a((composer1, changed) -> restartAnimatedRegionVisibility(isVisible, n, (Composer) composer1, (Integer) changed));
        }
    }

    /**
     * changed is ignored; n is passed with bit 1 set through RecomposeScopeImplKt.a, so n=0
     * becomes a(1).
     */
    private static final Unit restartAnimatedRegionVisibility(final boolean isVisible, final int n, final Composer composer, final int changed) {
        AnimatedRegionVisibility(isVisible, composer, RecomposeScopeImplKt.a(n | 1));
        return Unit.INSTANCE;
    }
}
