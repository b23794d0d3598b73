/*
 * Supplies the corner radius, 4 dp converted to pixels, as a Kotlin Function0 that backs the lazy
 * radius in FSTooltipCutOutView.
 */
package com.selrobex.android.features.feature_tour_guides.view;

import android.content.Context;

import com.selrobex.android.util.ViewUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RoundedCornerProvider extends Lambda<Integer> implements Function0<Integer> {
    final Context context;

    @Override
    public final Integer invoke() {
        return ViewUtils.dpToPx(this.context, 4);
    }

    RoundedCornerProvider(Context context) {
        // Arity 0 matches Function0, because invoke takes no arguments.
        super(0);
        this.context = context;
    }
}
