/*
 * Function0 that FSTooltipOverlayView wraps in a Lazy, so it runs at most once, on the first
 * corner lookup; it returns 4 dp converted to pixels by ViewUtils.DensityHelper, boxed as an
 * Object.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;

import com.selrobex.android.util.ViewUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OverlayRoundedCornerSupplier extends Lambda implements Function0 {
    final Context context;

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        return computeRoundedCorner();
    }

    public final int computeRoundedCorner() {
        return ViewUtils.DensityHelper.dpToPx(this.context, 4);
    }

    OverlayRoundedCornerSupplier(Context context) {
        super(0);
        this.context = context;
    }
}
