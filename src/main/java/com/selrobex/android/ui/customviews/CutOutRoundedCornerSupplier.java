package com.selrobex.android.ui.customviews;

import android.content.Context;

import com.selrobex.android.cores.core_utils.UIUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the cut-out corner radius: 4 dp converted with UIUtils.dpToPx. It runs only once, through the
 * Lazy.
 */
final class CutOutRoundedCornerSupplier extends Lambda implements Function0 {
    final Context context;

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        return computeRoundedCorner();
    }

    public final int computeRoundedCorner() {
        return UIUtils.INSTANCE.dpToPx(this.context, 4);
    }

    CutOutRoundedCornerSupplier(Context context) {
        super(0);
        this.context = context;
    }
}
